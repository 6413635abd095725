package com.gardeza.positivity.config

object Constants {
    /**
     * Initialisation vector of the pattern-recovery link's encryption.
     */
    @JvmField
    val IV = byteArrayOf(71, 114, 97, 116, 105, 116, 117, 100, 101, 74, 111, 117, 114, 110, 97, 108)
}
