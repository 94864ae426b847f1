// Stand-in for AppMetrica's YandexMetricaConfig: the served SDK refuses the app's placeholder API
// key and no analytics server can be reached here. Only the members the app calls.
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String) {

    class Builder internal constructor(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
