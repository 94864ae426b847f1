package com.solrovex.luckyblocksmod2

import android.app.Application
import com.yandex.metrica.YandexMetricaConfig

class YandexMetrica : Application() {

    /**
     * enableActivityAutoTracking takes the Application itself, so activation happens here, once
     * per process.
     */
    override fun onCreate() {
        super.onCreate()
        // Creating the library configuration.
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        // Initializing the AppMetrica SDK.
        com.yandex.metrica.YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        com.yandex.metrica.YandexMetrica.enableActivityAutoTracking(this)
    }
}
