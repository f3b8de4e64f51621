/*
 * Defines two promotion kinds as an enum that is private to this file.
 */
package com.vallarix.fittrainer.ui.home

private enum class HomePromotionKind {
    CLUB_CONNECT,
    PREMIUM
}
