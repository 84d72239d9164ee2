// Stand-in for the Usercentrics SDK's error type (com.usercentrics.sdk, not served).
package com.usercentrics.sdk.errors

class UsercentricsError(message: String) : Exception(message)
