/*
 * Shared extension helpers covering tagged logging, exception wrapping, styled-text building, Gson
 * parsing, letter avatars, resource-to-bitmap conversion, theme colours, server URL handling,
 * project tree building, file sizes, hashing and null defaults. Many helpers read App.instance or
 * App.preference, so they work only after the application object and its preferences exist. The
 * span helpers compose: each one wraps text in a SpannableString with one span over its whole
 * length, and the plus operators join pieces while keeping their spans.
 */
package com.welvetia.redmine.other.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.webkit.MimeTypeMap
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.chad.library.adapter.base.entity.node.BaseNode
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.dto.projects.Project
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

/**
 * The log tag is the receiver's runtime simple class name, so an anonymous class logs with an
 * empty tag.
 */
internal fun Any.logE(message: String) {
    Log.e(javaClass.simpleName, message)
}

internal fun Any.logD(message: String) = Log.d(javaClass.simpleName, message)

internal fun Any.logV(message: String) = Log.v(javaClass.simpleName, message)

internal fun Any.logW(message: String) = Log.w(javaClass.simpleName, message)

internal fun Any.logI(message: String) {
    Log.i(javaClass.simpleName, message)
}

internal fun Any.emptyString(): String = ""

/**
 * Only Exception is caught, so an Error still propagates, though finalBlock runs first. With a
 * null catchBlock the exception is silently dropped.
 */
internal fun Any.tryCatch(tryBlock: () -> Unit, catchBlock: ((Throwable) -> Unit)? = null, finalBlock: (() -> Unit)? = null) {
    try {
        tryBlock()
    } catch (exception: Exception) {
        catchBlock?.invoke(exception)
    } finally {
        finalBlock?.invoke()
    }
}

/**
 * Runs tryBlock and swallows any Exception without a trace.
 */
internal fun Any.tryCatch(tryBlock: () -> Unit) = tryCatch(tryBlock, null, null)

internal fun spannable(func: () -> SpannableString) = func()

// Only String and SpannableString input is kept; any other CharSequence yields an empty span
private fun span(s: CharSequence, o: Any) = when (s) {
    is String -> SpannableString(s)
    else -> (s as? SpannableString) ?: SpannableString("")
}.also { span ->
    span.setSpan(o, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * TextUtils.concat keeps the spans of spanned parts, so bold("a") + italic("b") stays styled in
 * both halves.
 */
internal operator fun SpannableString.plus(s: SpannableString) = SpannableString(TextUtils.concat(this, s))!!

internal operator fun SpannableString.plus(s: String) = SpannableString(TextUtils.concat(this, s))!!

internal fun bold(s: CharSequence) = span(s, StyleSpan(Typeface.BOLD))

internal fun italic(s: CharSequence) = span(s, StyleSpan(Typeface.ITALIC))

internal fun underline(s: CharSequence) = span(s, UnderlineSpan())

internal fun strike(s: CharSequence) = span(s, StrikethroughSpan())

internal fun sup(s: CharSequence) = span(s, SuperscriptSpan())

internal fun sub(s: CharSequence) = span(s, SubscriptSpan())

/**
 * size is a multiplier of the current text size. For example, 1.5f draws the text 50% larger.
 */
internal fun size(size: Float, s: CharSequence) = span(s, RelativeSizeSpan(size))

internal fun color(color: Int, s: CharSequence) = span(s, ForegroundColorSpan(color))

internal fun background(color: Int, s: CharSequence) = span(s, BackgroundColorSpan(color))

internal fun url(url: String, s: CharSequence) = span(s, URLSpan(url))

/**
 * T is reified, so its class is known at runtime. A generic T such as a List loses its element
 * type here, so use parseList with a full Type for those.
 */
internal inline fun <reified T: Any> parse(json: String?) : T {
    val gson = Gson()
    return gson.fromJson(json, T::class.java)
}

/**
 * typeToken usually comes from a Gson TypeToken. Nothing checks that it matches T, so the caller
 * must keep the two consistent.
 */
internal fun <T: Any> parseList(json: String?, typeToken: Type) : T {
    return GsonBuilder().create().fromJson(json, typeToken)
}

/**
 * Builds a round avatar from the first character, upper-cased in white bold. The background colour
 * comes from the whole string, so equal strings always get the same colour. An empty string throws
 * from substring(0, 1).
 */
internal fun String.toDrawable(): Drawable = TextDrawable.builder()
        .beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).bold().toUpperCase()
        .endConfig()
        .buildRound("${substring(0, 1)}", ColorGenerator.MATERIAL.getColor(this))

/**
 * Draws the same avatar as toDrawable and renders it at the given pixel size.
 */
internal fun String.toBitmap(width: Int, height: Int): Bitmap = TextDrawable.builder()
        .beginConfig().textColor(Color.WHITE).useFont(Typeface.DEFAULT).bold().toUpperCase()
        .endConfig()
        .buildRound("${substring(0, 1)}", ColorGenerator.MATERIAL.getColor(this)).toBitmap(width, height)

/**
 * A null receiver is mapped to "default", so all null inputs share one colour.
 */
internal fun String?.toColor() = ColorGenerator.DEFAULT.getColor(this ?: "default")!!

/**
 * background and tint are colour resource ids. The whole canvas is filled first, then the icon is
 * drawn at x = 80 and y = view.height / 2 - icon height + 6.px. For example, a 200-high view with
 * a 48-high icon gives 52 + 6.px.
 */
internal fun Canvas.drawSwipeIcon(icon: Int, tint: Int, background: Int, view: View) {
    val paint = Paint().apply { color = ContextCompat.getColor(App.instance, background) }
    this.drawPaint(paint)
    icon.bitmap(tint)?.let { this.drawBitmap(it, 80f, (view.height / 2 - it.height).toFloat() + 6.px, paint) }
}

/**
 * The receiver is a string resource id, resolved through the application context.
 */
internal fun Int.string() = App.instance.getString(this)

/**
 * Without a distinct JVM name, this and Int.string() would both compile to a static string(int) in
 * the same file class, and the two signatures would clash.
 */
@JvmName("stringOf")
internal fun string(id: Int) = id.string()

/**
 * Appends "?key=<apiKey>" only when a non-empty key is stored. For example, "x/y.png" with key
 * "k1" becomes "x/y.png?key=k1". A null receiver becomes the text "null".
 */
internal fun String?.toAuthKey() = App.preference.apiKey?.let {
    if (it.isNotEmpty()) "$this?key=$it" else "$this"
} ?: "$this"

/**
 * Guarantees a trailing slash, so a missing URL yields "/".
 */
fun Any.baseUrl() = App.preference.URL.orEmpty().let { if (it.endsWith("/")) it else "$it/" }

fun Any.isEaseRedmineServer() = baseUrl().contains(other = "easyproject.com")

/**
 * ArrayList elements are kept if they are a T. A String is split on ", " and its pieces are kept
 * when they are a T, so "a, b" with T = String gives [a, b]. Any other receiver, or null, gives an
 * empty list.
 */
internal inline fun <reified T> Any?.listOfType() = mutableListOf<T>().apply {
    if (this@listOfType is ArrayList<*>) {
        for (element in this@listOfType) {
            if (element is T) {
                add(element)
            }
        }
    } else if (this@listOfType is String) {
        for (element in split(", ")) {
            if (element is T) {
                add(element)
            }
        }
    }
}

/**
 * Keeps only ASCII letters, digits and spaces. A null receiver becomes "null" through toString.
 */
internal fun String?.clean() = this.toString().replace(regex = Regex("[^A-Za-z0-9 ]"), replacement = "")

/**
 * Returns the text after the last dot, so "a.tar.gz" gives "gz" and "a." gives "". A name with no
 * dot gives "file", and an extension longer than 8 characters gives "unknown".
 */
internal fun String.extension(): String {
    var extension = if (contains(".")) substring(lastIndexOf(".") + 1) else "file"
    if (extension.length > 8) extension = "unknown"
    return extension
}

/**
 * The thumbnail URL takes priority, and the content URL is used only when there is no thumbnail.
 */
internal fun Attachment.extension(): String? = when {
    thumbnailUrl != null -> thumbnailUrl?.let { MimeTypeMap.getFileExtensionFromUrl(it) }
    else -> contentUrl?.let { MimeTypeMap.getFileExtensionFromUrl(it) }
}

/**
 * The receiver is a drawable resource id and color is a colour resource id. Bitmap drawables come
 * back untinted, and vector drawables are drawn at their intrinsic size with an SRC_IN tint. Any
 * other type, or any exception, gives null.
 */
internal fun Int.bitmap(color: Int): Bitmap? {
    return try {
        val drawable = ContextCompat.getDrawable(App.instance, this)
        when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is VectorDrawable, is VectorDrawableCompat -> {
                val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(App.instance, color), PorterDuff.Mode.SRC_IN)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Unlike bitmap(), color here is a colour value, not a resource id. A resource that yields no
 * drawable throws on the final !!.
 */
internal fun Int.drawable(color: Int): Drawable {
    val drawable = ContextCompat.getDrawable(App.instance, this)
    drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    return drawable!!
}

/**
 * Builds a tree from a flat list: every project is indexed by id, children are attached to parents
 * found in the same list, and only roots are returned. A project whose parent is missing from the
 * list (a search hit, say) is returned as a root.
 */
internal fun List<Project>?.flatTreeList(): MutableList<BaseNode> {
    val maps = hashMapOf<Int?, Project>()
    this?.forEach { maps[it.id] = it }
    // Levels are set in list order from the parent's level at that moment. They come out right
    // only when every parent appears before its children.
    this?.forEach { project ->
        if (project.parent != null) {
            project.parent?.let {
                maps[it.id]?.let { parentProject ->
                    project.level = parentProject.level + 1
                    project.parentProject = parentProject
                    parentProject.addChild(project)
                    maps[parentProject.id] = parentProject
                    maps[project.id] = project
                }
            }
        }
    }
    return arrayListOf<BaseNode>().apply {
        this@flatTreeList?.forEach {
            if (it.parentProject == null) {
                this.add(maps[it.id]!!.apply {
                    // Every root is returned collapsed.
                    expanded = false
                })
            }
        }
    }
}

/**
 * Resolves the attribute id against the application theme. data holds a colour only for
 * colour-valued attributes.
 */
internal fun Int.colorByTheme(): Int {
    val typedValue = TypedValue()
    App.instance.theme.resolveAttribute(this, typedValue, true)
    return typedValue.data
}

/**
 * A caller can pass a TypedValue to reuse across lookups instead of allocating one each call.
 */
internal fun Context.colorAttr(
    @AttrRes attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true) : Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

internal fun Any.randomColor(): Int {
    val rnd = Random()
    // nextInt(255) returns 0..254, so no channel reaches 255. Alpha is always fully opaque.
    return Color.argb(255, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255))
}

internal fun Any.timeStamp() : String {
    // Uses the default locale and time zone, and the output has no characters that are unsafe in
    // file names.
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().time)
    return timeStamp
}

/**
 * A missing file reports 0.0; otherwise the size is the length in bytes.
 */
fun File.getSize() : Double {
    if (!exists())
        return 0.0
    return this.length().toDouble()
}
/**
 * Uses 1024-based units, so 1536 bytes gives 1.5.
 */
fun File.getSizeInKb(): Double {
    return getSize() / 1024
}

fun File.getSizeInMb(): Double {
    return getSizeInKb() / 1024
}

fun File.getSizeInGb(): Double {
    return getSizeInMb() / 1024
}

fun File.getSizeInTb() : Double {
    return getSizeInGb() / 1024
}

/**
 * Produces 32 lowercase hex characters of MD5 over the UTF-8 bytes.
 */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    return digest.digest(this.toByteArray(StandardCharsets.UTF_8))
        .toHex()
}

/**
 * Formatting a negative Byte with %02x adds 256, so -1 becomes "ff" and each byte always yields
 * two digits.
 */
fun ByteArray.toHex(): String {
    return joinToString(separator = "") { "%02x".format(it) }
}

fun Int?.orZero(): Int {
    return this ?: 0
}

/**
 * Returns Any: null gives the Int 0, while a non-null value stays a Double, so callers must cast.
 */
fun Double?.orZero(): Any {
    return this ?: 0
}

fun Long?.orZero(): Long {
    return this ?: 0
}

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

fun Boolean?.orTrue(): Boolean {
    return this ?: true
}

/**
 * True only for exactly six characters that all pass isDigit, which also accepts non-ASCII decimal
 * digits. For example, "123456" gives true and "12345a" gives false.
 */
fun String?.isValidGoogleKey(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    val allDigits = this.all { it.isDigit() }
    return this.length == 6 && allDigits
}
