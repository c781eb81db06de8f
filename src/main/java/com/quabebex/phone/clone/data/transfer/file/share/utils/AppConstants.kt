package com.quabebex.phone.clone.data.transfer.file.share.utils

object AppConstants {
    /**
     * Language codes and identifiers for multi-language support
     * Used throughout the app for language selection and localization
     */
    object LANGUAGES {
        // Language codes (ISO 639-1)
        const val AF = "af"
        const val DE = "de"
        const val EN = "en"
        const val ES = "es"
        const val FR = "fr"
        const val HI = "hi"
        const val IT = "it"
        const val JA = "ja"
        /**
         * The constant is named KR but holds "ko"; match locale tags by the value, not the name.
         */
        const val KR = "ko"
        const val PH = "fil"  // Filipino/Tagalog uses ISO 639-2
        const val PT = "pt"
        const val RU = "ru"
        const val TH = "th"
        const val TR = "tr"
        const val VI = "vi"
        const val _ID = "id"
        
        // Language display names (in their native language when possible)
        const val AFRIKAANS = "Afrikaans"
        const val GERMAN = "Deutsch"
        const val ENGLISH = "English"
        const val SPANISH = "Español"
        const val FRENCH = "Français"
        const val HINDI = "हिन्दी"
        /**
         * Indonesian sits here among the display names but last among the codes, so codes and
         * names do not pair by position.
         */
        const val INDONESIAN = "Bahasa Indonesia"
        const val ITALIAN = "Italiano"
        const val JAPANESE = "日本語"
        const val KOREAN = "한국어"
        const val FILIPINO = "Filipino"
        const val PORTUGUESE = "Português"
        const val RUSSIAN = "Русский"
        const val THAI = "ไทย"
        const val TURKISH = "Türkçe"
        const val VIETNAMESE = "Tiếng Việt"
    }
}
