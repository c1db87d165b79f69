package at.privatra.sdk.token

/**
 * Where the legal meta data comes from and how it is read; a host app may pass its own.
 */
interface BCCustomLegalProvider {
    /** The URL of the legal meta data document. */
    val legalUrl: String

    /** Maps the body fetched from [legalUrl]. */
    fun mapLegalUrlResponse(response: String): BCLegal
}
