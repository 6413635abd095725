package com.gardeza.positivity.config

object Configs {
    const val AUDIO_SAMPLE_RATE: Int = 100
    const val AD_ENABLED: Boolean = true

    const val DONATE_SKU: String = "donate"
    const val SECURITY_SKU: String = "security"
    const val DARK_THEME_SKU: String = "dark_theme"

    val AVAILABLE_SKUS: List<String> = listOf(DONATE_SKU, SECURITY_SKU, DARK_THEME_SKU)

    const val INTERSTITIAL_AD_UNIT_ID: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    const val BANNER_AD_UNIT_ID: String = "YOUR_BANNER_AD_UNIT_ID"

    // The pattern-recovery service; the system property "recover.url" points it elsewhere (a local one in tests).
    val RECOVER_URL: String
        get() = System.getProperty("recover.url") ?: "https://recover-service.example/recover.php"
}
