package com.welvetia.redmine.domain.dto.file

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment

/** Answer of uploads.json: `{"upload": {"id": 7, "token": "7.ed32257a..."}}`. */
class UploadFile(
    @SerializedName("upload") val attachment: Attachment? = null
)
