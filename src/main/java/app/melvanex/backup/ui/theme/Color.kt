/*
 * Defines fixed colors for a light and a dark palette, one top-level Color per role name, plus a
 * lone seed value. The palettes are linked only by repeated literals, not by code: several roles
 * in one palette copy values from the other, so changing one color can leave its twins out of
 * step.
 */
package app.melvanex.backup.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is ARGB with a leading FF alpha byte, so every color is opaque; 0xFF96416B splits
 * into alpha FF, red 96, green 41, blue 6B. The light onPrimary, onSecondary, onTertiary and
 * onError are all white.
 */
val md_theme_light_primary: Color = Color(0xFF96416B)
val md_theme_light_onPrimary: Color = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer: Color = Color(0xFFFFD8E6)
val md_theme_light_onPrimaryContainer: Color = Color(0xFF3D0025)
val md_theme_light_secondary: Color = Color(0xFF735762)
val md_theme_light_onSecondary: Color = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer: Color = Color(0xFFFED9E6)
val md_theme_light_onSecondaryContainer: Color = Color(0xFF2A151E)
val md_theme_light_tertiary: Color = Color(0xFF7E5538)
val md_theme_light_onTertiary: Color = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer: Color = Color(0xFFFFDCC6)
val md_theme_light_onTertiaryContainer: Color = Color(0xFF301401)
val md_theme_light_error: Color = Color(0xFFBA1A1A)
val md_theme_light_errorContainer: Color = Color(0xFFFFDAD6)
val md_theme_light_onError: Color = Color(0xFFFFFFFF)
val md_theme_light_onErrorContainer: Color = Color(0xFF410002)
/**
 * Background equals surface here, and onBackground equals onSurface, so editing one member of
 * either pair splits them.
 */
val md_theme_light_background: Color = Color(0xFFFFFBFF)
val md_theme_light_onBackground: Color = Color(0xFF1F1A1C)
val md_theme_light_surface: Color = Color(0xFFFFFBFF)
val md_theme_light_onSurface: Color = Color(0xFF1F1A1C)
val md_theme_light_surfaceVariant: Color = Color(0xFFF1DEE3)
val md_theme_light_onSurfaceVariant: Color = Color(0xFF504348)
val md_theme_light_outline: Color = Color(0xFF827378)
val md_theme_light_inverseOnSurface: Color = Color(0xFFF9EEF0)
val md_theme_light_inverseSurface: Color = Color(0xFF352F31)
/**
 * inversePrimary copies the dark primary, and surfaceTint copies the light primary.
 */
val md_theme_light_inversePrimary: Color = Color(0xFFFFAFD1)
val md_theme_light_shadow: Color = Color(0xFF000000)
val md_theme_light_surfaceTint: Color = Color(0xFF96416B)
val md_theme_light_outlineVariant: Color = Color(0xFFD4C2C7)
val md_theme_light_scrim: Color = Color(0xFF000000)
/**
 * The dark onPrimaryContainer, onSecondaryContainer, onTertiaryContainer and onErrorContainer copy
 * the matching light container colors, and the dark inversePrimary copies the light primary.
 */
val md_theme_dark_primary: Color = Color(0xFFFFAFD1)
val md_theme_dark_onPrimary: Color = Color(0xFF5C113C)
val md_theme_dark_primaryContainer: Color = Color(0xFF782953)
val md_theme_dark_onPrimaryContainer: Color = Color(0xFFFFD8E6)
val md_theme_dark_secondary: Color = Color(0xFFE1BDCA)
val md_theme_dark_onSecondary: Color = Color(0xFF412A34)
val md_theme_dark_secondaryContainer: Color = Color(0xFF593F4A)
val md_theme_dark_onSecondaryContainer: Color = Color(0xFFFED9E6)
val md_theme_dark_tertiary: Color = Color(0xFFF2BB98)
val md_theme_dark_onTertiary: Color = Color(0xFF49280F)
val md_theme_dark_tertiaryContainer: Color = Color(0xFF633E23)
val md_theme_dark_onTertiaryContainer: Color = Color(0xFFFFDCC6)
val md_theme_dark_error: Color = Color(0xFFFFB4AB)
val md_theme_dark_errorContainer: Color = Color(0xFF93000A)
val md_theme_dark_onError: Color = Color(0xFF690005)
val md_theme_dark_onErrorContainer: Color = Color(0xFFFFDAD6)
val md_theme_dark_background: Color = Color(0xFF1F1A1C)
val md_theme_dark_onBackground: Color = Color(0xFFEBE0E2)
val md_theme_dark_surface: Color = Color(0xFF1F1A1C)
val md_theme_dark_onSurface: Color = Color(0xFFEBE0E2)
/**
 * surfaceVariant and outlineVariant share the light onSurfaceVariant value, and onSurfaceVariant
 * copies the light outlineVariant.
 */
val md_theme_dark_surfaceVariant: Color = Color(0xFF504348)
val md_theme_dark_onSurfaceVariant: Color = Color(0xFFD4C2C7)
val md_theme_dark_outline: Color = Color(0xFF9D8C92)
val md_theme_dark_inverseOnSurface: Color = Color(0xFF1F1A1C)
val md_theme_dark_inverseSurface: Color = Color(0xFFEBE0E2)
val md_theme_dark_inversePrimary: Color = Color(0xFF96416B)
val md_theme_dark_shadow: Color = Color(0xFF000000)
val md_theme_dark_surfaceTint: Color = Color(0xFFFFAFD1)
val md_theme_dark_outlineVariant: Color = Color(0xFF504348)
val md_theme_dark_scrim: Color = Color(0xFF000000)

/**
 * Matches none of the role values above.
 */
val seed: Color = Color(0xFF8A4A68)
