// Stand-in for Flutter's MethodChannel, which registers its handler on the messenger under the
// channel's name, and for MethodCall: a method name and its map of arguments.
package io.flutter.plugin.common

import io.flutter.app.FlutterView

class MethodChannel(private val messenger: FlutterView, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Flutter's Result also has success and error, but this stub offers only notImplemented.
     */
    fun interface Result {
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }
}

class MethodCall(val method: String, private val arguments: Map<String, Any>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments[key] as T?
}
