/*
 * Callback contract reporting whether an ad loaded, with a status code.
 */
package com.example.wifimanger.newAds

interface AdLoadStatusListener {
   fun AdLoadedStatus(status:Boolean, statusCode:Int);
}
