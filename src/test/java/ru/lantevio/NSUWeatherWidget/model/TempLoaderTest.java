/*
 * Tests the two temperature sources against local WeatherServers. NSUData falls back from the
 * short page to the full page, and INPData keeps or forgets its last value depending on the
 * answer. Both are singletons, so values carry over between refreshes within a test.
 */
package ru.lantevio.NSUWeatherWidget.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.WeatherServers;

@RunWith(RobolectricTestRunner.class)
public class TempLoaderTest {

    private WeatherServers servers;

    @Before
    public void startServers() throws Exception {
        servers = new WeatherServers();
    }

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void shortPageThatIsNoNumberFallsBackToFullPage() {
        // "n/a" is not a number, so the full page's -7.4 is taken instead.
        servers.serve("n/a", "-7.4", null);
        NSUData nsu = NSUData.getInstance();
        nsu.refreshTemp();
        assertEquals("-7.4", nsu.getTemperature());

        // The short page still says "n/a", and the full page breaks off before the closing "&", so
        // neither gives a value and the previous one stays.
        servers.serveFullPage("<script>cnv.innerHTML = '-8");
        nsu.refreshTemp();
        assertEquals("a cut-off full page keeps the last value", "-7.4", nsu.getTemperature());
    }

    @Test
    public void emptyInpAnswerKeepsValueAndFailureForgetsIt() {
        INPData inp = INPData.getInstance();
        servers.serve(null, null, "3.5");
        inp.refreshTemp();
        assertEquals("3.5", inp.getTemperature());

        // An empty answer comes back with status 200 and is ignored, while a failed request with
        // status 503 clears the value to an empty string.
        servers.serve(null, null, "");
        inp.refreshTemp();
        assertEquals("3.5", inp.getTemperature());

        servers.serve(null, null, null);
        inp.refreshTemp();
        assertEquals("", inp.getTemperature());
    }
}
