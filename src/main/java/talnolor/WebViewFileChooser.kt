package talnolor

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Lets a page in [webView] upload files: the page's chooser ([chooserInput]) opens through
 * [contentLauncher], and the files picked (null: none) answer the page's [filePathCallback].
 */
class WebViewFileChooser(caller: ActivityResultCaller, val webView: WebView?) {
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var chooserInput: Intent? = null

    val contentLauncher: ActivityResultLauncher<Intent?> =
        caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
            filePathCallback = null
        }
}
