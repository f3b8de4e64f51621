package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.club.SkyCatsFitAppConfig

data class SkyCatsFitConfigUiState(
    val isLoaded: Boolean = false,
    val appName: String = "SkyCatsFit",
    val apiVersion: String = "",
    val clubLoginUrl: String = "https://app-portal.example/club/login",
    val clubAppConnectUrl: String = "https://app-portal.example/club/app-connect",
    val downloadUrl: String = "https://app-portal.example/download",
    val freeClientLimit: Int? = null,
    val supportEnabled: Boolean = false,
    val premiumEnabled: Boolean = false,
    val mailConfirmationEnabled: Boolean = false
) {
    companion object {
        fun fromConfig(config: SkyCatsFitAppConfig): SkyCatsFitConfigUiState {
            return SkyCatsFitConfigUiState(
                isLoaded = true,
                appName = config.appName,
                apiVersion = config.apiVersion,
                clubLoginUrl = config.clubLoginUrl,
                clubAppConnectUrl = config.clubAppConnectUrl,
                downloadUrl = config.downloadUrl,
                freeClientLimit = config.freeClientLimit,
                supportEnabled = config.supportEnabled,
                premiumEnabled = config.premiumEnabled,
                mailConfirmationEnabled = config.mailConfirmationEnabled
            )
        }
    }
}
