// Stand-in for the registrant that the Flutter tool generates: this app has no plugins, so it registers none.
package io.flutter.plugins

import io.flutter.app.FlutterActivity

object GeneratedPluginRegistrant {
    fun registerWith(activity: FlutterActivity) {}
}
