// Stand-in for Firebase's KTX entry object: the receiver of the KTX extension properties.
package com.google.firebase.ktx

object Firebase
