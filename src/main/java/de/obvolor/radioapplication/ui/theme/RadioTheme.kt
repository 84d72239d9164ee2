/*
 * Builds the Compose theme for each app flavor. RadioTheme picks a dark or light Material color
 * scheme from a flavor string and chooses a font family for that flavor. It then publishes a
 * FlavourSettings object through LocalSettings before calling MaterialTheme. The settings are
 * provided first so that the typography, built inside the provider, can read the width back from
 * LocalSettings and scale its larger text styles by it. Both color functions throw for any flavor
 * string they do not list, so a new flavor must be added to both before RadioTheme can render it.
 */
package de.obvolor.radioapplication.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.obvolor.radioapplication.R

/**
 * Has no default value: reading LocalSettings.current outside a RadioTheme or another provider
 * calls error and throws, because compositionLocalOf runs this factory only when no value was
 * provided above the reader.
 */
val LocalSettings = compositionLocalOf<FlavourSettings> { error("No value provided") }

/**
 * Small, medium and large steps, each 200 more than the last; as const val they are inlined into
 * callers at compile time.
 */
const val animationS = 200
const val animationM = 400
const val animationL = 600
/**
 * Dark palette: only primary, onPrimary, secondary, onSecondary and primaryContainer vary by
 * flavor, and every other role is fixed. primary must match a listed flavor or the when throws, so
 * an unknown flavor fails here before any UI is drawn. For the three flavors that RadioTheme
 * treats as darkFlavor, primary is 0xFFFDFEFF and onPrimary is 0xFF020203, the reverse of their
 * light pair.
 */
private fun getDarkColors(flavor: String): ColorScheme {
    // Roles passed here override darkColorScheme's defaults; roles not passed, such as outline,
    // keep the library defaults.
    return darkColorScheme(
        primary = when (flavor) {
            "hamburg" -> Color(0xFFFF2B44)
            "hamburg_zwei" -> Color(0xFF8869D2)
            "brocken" -> Color(0xFF0BA1E2)
            "spreeradio" -> Color(0xFFAEC234)
            "the_wave" -> Color(0xFF4BBCCB)
            "ostseewelle" -> Color(0xFFFF0000)
            "radio_b2" -> Color(0xFFE20717)
            "antenne_niedersachsen" -> Color(0xFFD21423)
            "nordseewelle" -> Color(0xFF1F3281)
            "hitradio_rtl" -> Color(0xFFD80A3C)
            "antenne_schlager" -> Color(0xFFFF1C5F)
            "jam_fm" -> Color(0xFF642A86)
            "dmhub_radio_app" -> Color(0xFFE30613)
            "rtl104_6" -> Color(0xFFFDFEFF)
            "rtl890" -> Color(0xFFFDFEFF)
            "rtl_deutschlands_hitradio" -> Color(0xFFFDFEFF)
            "nrw1" -> Color(0xFFF8E771)
            else -> throw Exception("Unknown flavor: $flavor")
        },
        onPrimary = when (flavor) {
            "rtl890" -> Color(0xFF020203)
            "rtl104_6" -> Color(0xFF020203)
            "rtl_deutschlands_hitradio" -> Color(0xFF020203)
            "nrw1" -> Color(0xFF000000)
            else -> Color.White
        },
        inversePrimary = Color(0xFF999999),
        secondary = when(flavor) {
            "nrw1" -> Color(0xFF1A1A1A)
            else -> Color.Cyan },
        onSecondary = when(flavor) {
            "nrw1" -> Color(0xFF313131)
            else -> Color.Cyan },
        tertiary = Color.Cyan,
        onTertiary = Color.Cyan,
        primaryContainer = when (flavor) {
            "rtl890" -> Color(0xFF17181A)
            "rtl104_6" -> Color(0xFF17181A)
            "rtl_deutschlands_hitradio" -> Color(0xFF17181A)
            "nrw1" -> Color(0xFF1A1A1A)
            else -> Color.Black
        },
        onPrimaryContainer = Color.Black,
        secondaryContainer = Color(0xFF333333),
        onSecondaryContainer = Color.Black,
        tertiaryContainer = Color.Cyan,
        onTertiaryContainer = Color.Cyan,
        background = Color.Cyan,
        onBackground = Color.Cyan,
        surface = Color(0xFF333333),
        onSurface = Color.White,
        onSurfaceVariant = Color.White,
        surfaceTint = Color(0xFF333333),
        inverseSurface = Color.Cyan,
        inverseOnSurface = Color.Cyan,
        error = Color.Cyan,
        onError = Color.Cyan,
        errorContainer = Color.Cyan,
        onErrorContainer = Color.Cyan,
        outlineVariant = Color.Cyan,
        scrim = Color.Cyan
    )
}
/**
 * Light palette built the same way as getDarkColors, with the same flavor list and the same throw
 * on unknown strings, so the two when blocks must be kept in step. Surfaces and containers are
 * white with black text. For the three darkFlavor flavors, primary becomes 0xFF020203 and
 * onPrimary 0xFFFDFEFF, which swaps their dark pair.
 */
private fun getLightColors(flavor: String): ColorScheme {
    // inversePrimary is black here, against 0xFF999999 in the dark scheme; roles not listed keep
    // lightColorScheme defaults.
    return lightColorScheme(
        primary = when (flavor) {
            "hamburg" -> Color(0xFFFF2B44)
            "hamburg_zwei" -> Color(0xFF8869D2)
            "brocken" -> Color(0xFF0BA1E2)
            "spreeradio" -> Color(0xFFAEC234)
            "the_wave" -> Color(0xFF4BBCCB)
            "ostseewelle" -> Color(0xFFFF0000)
            "radio_b2" -> Color(0xFFE20717)
            "antenne_niedersachsen" -> Color(0xFFD21423)
            "nordseewelle" -> Color(0xFF1F3281)
            "hitradio_rtl" -> Color(0xFFD80A3C)
            "antenne_schlager" -> Color(0xFFFF1C5F)
            "jam_fm" -> Color(0xFF642A86)
            "dmhub_radio_app" -> Color(0xFFE30613)
            "rtl104_6" -> Color(0xFF020203)
            "rtl890" -> Color(0xFF020203)
            "rtl_deutschlands_hitradio" -> Color(0xFF020203)
            "nrw1" -> Color(0xFF000000)
            else -> throw Exception("Unknown flavor: $flavor")
        },
        onPrimary = when (flavor) {
            "rtl890" -> Color(0xFFFDFEFF)
            "rtl104_6" -> Color(0xFFFDFEFF)
            "rtl_deutschlands_hitradio" -> Color(0xFFFDFEFF)
            "nrw1" -> Color(0xFFFFFFFF)
            else -> Color.White
        },
        inversePrimary = Color.Black,
        secondary = when(flavor) {
            "nrw1" -> Color(0xFFFDF9DB)
            else -> Color.Cyan },
        onSecondary = when(flavor) {
            "nrw1" -> Color(0xFFF8E771)
            else -> Color.Cyan },
        tertiary = Color.Cyan,
        onTertiary = Color.Cyan,
        primaryContainer = Color.White,
        onPrimaryContainer = Color.Black,
        secondaryContainer = Color.White,
        onSecondaryContainer = Color.Black,
        tertiaryContainer = Color.Cyan,
        onTertiaryContainer = Color.Cyan,
        background = Color.Cyan,
        onBackground = Color.Cyan,
        surface = Color.White,
        onSurface = Color.Black,
        onSurfaceVariant = Color.Black,
        surfaceTint = Color.White,
        inverseSurface = Color.Cyan,
        inverseOnSurface = Color.Cyan,
        error = Color.Cyan,
        onError = Color.Cyan,
        errorContainer = Color.Cyan,
        onErrorContainer = Color.Cyan,
        outlineVariant = Color.Cyan,
        scrim = Color.Cyan
    )
}
/**
 * The opt-in is needed because LocalRippleConfiguration is marked experimental in Material 3.
 * flavor defaults to one listed flavor, and darkTheme follows the system setting. size defaults to
 * 10.dp by 10.dp, which puts every width-scaled text style in its smallest tier. size is only
 * forwarded into FlavourSettings, and its height is stored there but not read in this function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadioTheme(
    flavor: String = "hamburg",
    darkTheme: Boolean = isSystemInDarkTheme(),
    size: DpSize = DpSize(10.dp, 10.dp),
    content: @Composable () -> Unit
) {

    //dark flavors
    val darkFlavor = flavor == "rtl890" || flavor == "rtl104_6" || flavor == "rtl_deutschlands_hitradio"
    // Runs on every recomposition of RadioTheme; an unknown flavor throws here, before the font
    // family or settings are built.
    val colors = if (darkTheme) getDarkColors(flavor) else getLightColors(flavor)

    // The three darkFlavor flavors share one font pair, and one other flavor has its own; every
    // remaining flavor falls back to the else family. For the two non-default families, SemiBold
    // and Bold load the same bold file, so SemiBold headlines and Bold display text use one face
    // there.
    val fontFamily = when (flavor) {
        "rtl104_6" -> FontFamily(
            Font(R.font.rtl_united_text_regular, FontWeight.Normal),
            Font(R.font.rtl_united_text_bold, FontWeight.SemiBold),
            Font(R.font.rtl_united_text_bold, FontWeight.Bold)
        )
        "rtl890" -> FontFamily(
            Font(R.font.rtl_united_text_regular, FontWeight.Normal),
            Font(R.font.rtl_united_text_bold, FontWeight.SemiBold),
            Font(R.font.rtl_united_text_bold, FontWeight.Bold)
        )
        "rtl_deutschlands_hitradio" -> FontFamily(
            Font(R.font.rtl_united_text_regular, FontWeight.Normal),
            Font(R.font.rtl_united_text_bold, FontWeight.SemiBold),
            Font(R.font.rtl_united_text_bold, FontWeight.Bold)
        )
        "nrw1" -> FontFamily(
            Font(R.font.neue_haas_display_roman, FontWeight.Normal),
            Font(R.font.neue_haas_display_black, FontWeight.SemiBold),
            Font(R.font.neue_haas_display_black, FontWeight.Bold)
        )
        else -> FontFamily(
            Font(R.font.work_sans_regular, FontWeight.Normal),
            Font(R.font.work_sans_semibold, FontWeight.SemiBold),
            Font(R.font.work_sans_bold, FontWeight.Bold)
        )
    }
    // hasRoundCorners is false only for the three rtl flavors. In light mode those flavors get a
    // fixed grey watermark. Every other flavor uses its own primary at 5% alpha, for
    // example hamburg's 0xFFFF2B44 at alpha 0.05. In dark mode every flavor gets 0xFF424447.
    CompositionLocalProvider(LocalRippleConfiguration provides JetNewsRippleTheme,
        LocalSettings provides FlavourSettings(
            width = size.width,
            height = size.height,
            hasRoundCorners = !darkFlavor,
            flavorColors =
            FlavourSettings.FlavorColors(
                title = if(darkTheme) Color.White else Color.Black,
                subtitle = if(darkTheme) Color.White else Color(0xFF333333),
                settingsSubtitle = if(darkTheme) Color(0xFF999999) else Color(0xFF666666),
                settingsBackground = if(darkTheme) Color(0xFF1E1E1E) else Color(0xFFF6F6F6),
                settingsTitle = if(darkTheme) Color(0xFFF7F8F9) else Color(0xFF020203),
                settingsTitleAccent = if(darkTheme) Color(0xFFFDFEFF) else Color(0xFF17181A),
                event = if(darkTheme) Color(0xFFA8AAAF) else Color(0xFF515258),
                settingsBackgroundAccent = if(darkTheme) Color(0xFF17181A) else Color.White,
                waterMark = if(darkTheme) Color(0xFF424447) else if(darkFlavor) Color(0xFFF1F2F4) else colors.primary.copy(alpha = 0.05f),
                settingsSeparator = if(darkTheme) Color(0xFF4D4F53) else Color(0xFFDDDDDD),
                settingsArrow = if(darkTheme) Color(0xFF6E7175) else Color(0xFF85888C),
                basic = if(darkTheme) Color(0xFFF2F2F2) else Color(0xFF202020),
            )
        )
    ) {
        // Read back from the provider just opened, so these are the values built above; any
        // FlavourSettings provided further up the tree is shadowed inside this block.
        val settings = LocalSettings.current
        // Width breakpoints are below 500.dp, below 700.dp, and the rest. For example, width
        // 600.dp fails the first test and passes the second, giving displayLarge 50.sp with 60.sp
        // line height and 1.5.sp letter spacing, and headlineLarge 23.sp on 30.sp. headlineMedium
        // and headlineSmall use only the 700.dp cut, so 600.dp gives them 18.sp and 16.sp. A width
        // of exactly 500.dp or 700.dp moves to the larger tier because the tests are strict.
        val currentMaxWidth = settings.width
        // headlineLarge takes its color from the flavor primary. The other headline and title
        // styles use flavorColors.title and the body styles use flavorColors.subtitle, so those
        // texts switch with darkTheme. Typography styles not set here keep the Material defaults
        // and do not get this font family.
        MaterialTheme(
            colorScheme = colors,
            typography = Typography(
                displayLarge =  TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = if (currentMaxWidth < 500.dp) 40.sp else if (currentMaxWidth < 700.dp) 50.sp else 60.sp ,
                    lineHeight = if (currentMaxWidth < 500.dp) 50.sp else if (currentMaxWidth < 700.dp) 60.sp else 72.sp,
                    letterSpacing = if (currentMaxWidth < 500.dp) 1.sp else if (currentMaxWidth < 700.dp) 1.5.sp else 2.sp,
                    color = settings.flavorColors.title
                ),
                headlineLarge = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = if (currentMaxWidth < 500.dp) 20.sp else if (currentMaxWidth < 700.dp) 23.sp else 26.sp,
                    lineHeight = if (currentMaxWidth < 500.dp) 28.sp else if (currentMaxWidth < 700.dp) 30.sp else 32.sp,
                    color = colors.primary
                ),
                headlineMedium = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = if (currentMaxWidth < 700.dp) 18.sp else 22.sp,
                    lineHeight = if (currentMaxWidth < 700.dp) 26.sp else 28.sp,
                    color = settings.flavorColors.title
                ),
                headlineSmall = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = if (currentMaxWidth < 700.dp) 16.sp else 18.sp,
                    lineHeight = if (currentMaxWidth < 700.dp) 24.sp else 26.sp,
                    color = settings.flavorColors.title
                ),
                titleLarge = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    color = settings.flavorColors.title
                ),
                titleMedium = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    fontSize = 14.sp,
                    color = settings.flavorColors.title
                ),
                bodyLarge = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp,
                    fontSize = 16.sp,
                    color = settings.flavorColors.subtitle
                ),
                bodyMedium = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp,
                    fontSize = 14.sp,
                    color = settings.flavorColors.subtitle
                ),
                bodySmall = TextStyle(
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp,
                    fontSize = 12.sp,
                    color = settings.flavorColors.subtitle
                ),
                ),
            content = content
        )
    }
}
