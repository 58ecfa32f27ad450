/*
 * Checks whether a fixed web page contains a given greeting line and, if it finds one, sets the
 * AtomicBoolean handed in by the caller. As a Runnable it can be run on its own thread; the caller
 * owns the flag and reads it. If the page cannot be opened or read, it shows the SQL dialog's
 * connection error message instead of changing the flag.
 */
package er.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

final class ConnectionChecker implements Runnable {

    /**
     * Supplied by the caller and written here only with true, so it keeps the caller's value
     * whenever the page lacks the greeting or cannot be read.
     */
    final AtomicBoolean show;


    ConnectionChecker(AtomicBoolean show) {
        this.show = show;
    }


    // sets the flag if the server page contains the expected greeting
    public void run() {
        URL url;
        try {
            url = new URL("http://www-is.example/xerdi/");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
                String str;

                int lines = 0;
                // Each line is tested on its own and the loop stops at the first hit, so the
                // greeting must sit within one line to be found.
                while ((str = in.readLine()) != null) {
                    lines++;
                    if (str.contains("Hallo Xerdi Freunde")) {
                        show.set(true);
                        break;
                    }
                }
            }
            return;
        } catch (MalformedURLException exc) {
            exc.printStackTrace();
            SQLGeneratorDialog.showErrorDialog();
            return;
        } catch (IOException exc) {
            SQLGeneratorDialog.showErrorDialog();
            return;
        }
    }
}
