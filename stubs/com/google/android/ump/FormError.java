// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no network.
package com.google.android.ump;

public class FormError {
}
