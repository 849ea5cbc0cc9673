// Stand-in for the Flutter v1 embedding's FlutterActivity, and for its FlutterView as the messenger
// that keeps each channel's handler by channel name.
package io.flutter.app

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

open class FlutterActivity : Activity() {
    /**
     * Unlike the real FlutterView, which is a surface view running Flutter, this holds only a
     * handler map.
     */
    val flutterView = FlutterView()
}

class FlutterView {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
}
