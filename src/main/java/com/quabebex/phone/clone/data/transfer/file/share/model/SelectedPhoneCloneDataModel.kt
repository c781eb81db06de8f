/*
 * Groups selected data items under an optional file type, with a selection flag and an optional
 * file count.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

data class SelectedPhoneCloneDataModel( var listOfData: List<SelectedDataModel>,
                                        var typeOfFile:String?,
                                        var isSelected:Boolean,
                                        var numFiles:Int?)
