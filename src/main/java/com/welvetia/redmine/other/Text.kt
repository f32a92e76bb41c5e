/*
 * Models UI text that can be written to a Parcel and turned into a CharSequence later, once a
 * Context is available. The four variants hold a plain CharSequence, an HTML string, a string
 * resource with nested Text arguments, or a template whose numbered placeholders are filled with
 * other Texts and given spans. Building recurses through nested Texts, and applyTo is the shortcut
 * that sets the result on a TextView. Each variant writes its fields to the Parcel in a fixed
 * order, and its CREATOR must read them back in that same order.
 */
package com.welvetia.redmine.other

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

sealed class Text : Parcelable {
    data class String(val s: CharSequence) : Text() {
        override fun buildCharSequence(context: Context, spanFactoryList: List<(Int) -> Any>): CharSequence {
            return s
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // TextUtils.writeToParcel writes the characters together with any parcelable spans the
            // sequence carries.
            TextUtils.writeToParcel(s, dest, flags)
        }

        companion object {
            @JvmField @Suppress("unused")
            val CREATOR = object : Parcelable.Creator<String> {
                override fun createFromParcel(parcel: Parcel) =
                        String(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) =
                        arrayOfNulls<String?>(size)
            }
        }
    }

    data class Html(val s: kotlin.String) : Text() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(s)
        }

        override fun buildCharSequence(context: Context, spanFactoryList: List<(Int) -> Any>): CharSequence {
            // Compact mode separates block elements with single line breaks. The span factories
            // are ignored here.
            return HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }

        companion object CREATOR : Parcelable.Creator<Html> {
            /**
             * This throws if the parcel holds a null string, but writeToParcel always writes the
             * non-null s.
             */
            override fun createFromParcel(parcel: Parcel) = Html(parcel.readString()!!)

            override fun newArray(size: Int): Array<Html?> = arrayOfNulls(size)
        }
    }

    data class ResourceId(@StringRes val id: Int, val params: List<Text> = emptyList()) : Text() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            // The count written here tells createFromParcel how many nested Texts to read back.
            dest.writeInt(params.size)

            params.forEach { dest.writeParcelable(it, flags) }
        }

        override fun buildCharSequence(context: Context, spanFactoryList: List<(Int) -> Any>): CharSequence {
            return if (params.isEmpty())
                // getString without arguments leaves format specifiers unformatted, so a resource
                // with placeholders comes back raw.
                context.getString(id)
            else
                context.getString(id, *params.map { it.buildCharSequence(context, spanFactoryList).toString() }.toTypedArray())
        }

        companion object CREATOR : Parcelable.Creator<ResourceId> {
            override fun createFromParcel(parcel: Parcel): ResourceId {
                val id = parcel.readInt()
                val size = parcel.readInt()

                val params: MutableList<Text?> = mutableListOf()
                for (it in 0 until size)
                    // Each nested Text is read back as whichever variant wrote it.
                    params.add(parcel.readParcelable(ResourceId::class.java.classLoader))

                @Suppress("UNCHECKED_CAST")
                return ResourceId(id, params as List<Text>)
            }

            override fun newArray(size: Int): Array<ResourceId?> = arrayOfNulls(size)
        }
    }

    data class Spannable(val template: Text, val spanList: List<Text>) : Text() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(template, flags)
            dest.writeInt(spanList.size)

            spanList.forEach { dest.writeParcelable(it, flags) }
        }

        // The template and the span texts are built without span factories; those are applied by buildSpannable
        override fun buildCharSequence(context: Context, spanFactoryList: List<(Int) -> Any>): CharSequence {
            return buildSpannable(template.buildCharSequence(context), spanList.map { it.buildCharSequence(context) }, spanFactoryList)
        }

        companion object CREATOR : Parcelable.Creator<Spannable> {
            override fun createFromParcel(parcel: Parcel): Spannable {
                // The template is required. This throws if the parcel holds null in its place.
                val template = parcel.readParcelable<Text>(Spannable::class.java.classLoader)!!
                val size = parcel.readInt()
                val spanList: MutableList<Text?> = mutableListOf()

                for (it in 0 until size)
                    spanList.add(parcel.readParcelable(Spannable::class.java.classLoader))

                @Suppress("UNCHECKED_CAST")
                return Spannable(template, spanList as List<Text>)
            }

            override fun newArray(size: Int): Array<Spannable?> = arrayOfNulls(size)
        }
    }

    abstract fun buildCharSequence(context: Context, spanFactoryList: List<((Int) -> Any)> = emptyList()): CharSequence

    /**
     * The TextView's own context is used to resolve resources.
     */
    fun applyTo(textView: TextView, spanFactoryList: List<((Int) -> Any)> = emptyList()) {
        val context = textView.context
        textView.text = buildCharSequence(context, spanFactoryList)
    }
}

/**
 * Puts each span text into the template's %N$s placeholder and applies the span that the factory of the same index
 * makes over the inserted text.
 */
private fun buildSpannable(template: CharSequence, spans: List<CharSequence>, spanFactoryList: List<(Int) -> Any>): CharSequence {
    // The builder copies the template, so the spans already on it are kept.
    val result = android.text.SpannableStringBuilder(template)
    spans.forEachIndexed { index, span ->
        val placeholder = "%${index + 1}\$s"
        val start = result.indexOf(placeholder)
        // If the placeholder is missing, no text is inserted and that index's factory is never
        // called.
        if (start < 0) return@forEachIndexed
        result.replace(start, start + placeholder.length, span)
        spanFactoryList.getOrNull(index)?.let {
            // After the replacement, the span text fills [start, start + span.length). For
            // example, "Hi %1$s" with "Bob" covers 3 to 6. The exclusive flags stop the span from
            // growing over text later typed at its edges.
            result.setSpan(it(index), start, start + span.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return result
}
