package common.util.helper

private val months = arrayOf(
    "Januari", "Februari", "Maret", "April", "Mei", "Juni",
    "Juli", "Agustus", "September", "Oktober", "November", "Desember"
)

/**
 * The Indonesian name of a month counted from 0 (January).
 */
fun monthName(month: Int): String = months[month]
