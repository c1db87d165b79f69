/*
 * Three one-line conversions from UI enums to other SDKs' enums. valueOf throws
 * IllegalArgumentException when the target enum has no constant with the same name, so each pair
 * of enums must keep matching constant names.
 */
package at.privatra.sdk.ui.business.models

import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCLanguage
import at.privatra.sdk.token.BCTokenManager

// The UI's enums map by constant name onto the token and Bluetooth SDKs' enums.

fun BCUiEnvironment.toTokenEnvironment(): BCTokenManager.Environment = BCTokenManager.Environment.valueOf(name)

fun BCUiEnvironment.toBluetoothEnvironment(): BCBluetoothManager.Environment = BCBluetoothManager.Environment.valueOf(name)

fun BCUiLanguage.toBCLanguage(): BCLanguage = BCLanguage.valueOf(name)
