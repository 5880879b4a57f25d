package prirenia.apps.Activity;

/**
 * The in-app browser that the app's screens start: PaymentWebViewActivity's page (the URL and
 * caption handed over in AppConfig) under this name.
 */
public class WebViewActivity extends PaymentWebViewActivity {
}
