package app.ui;

import com.android.volley.toolbox.HurlStack;

/** Volley's HttpURLConnection stack. */
public class UrlConnectionStack extends HurlStack {
}
