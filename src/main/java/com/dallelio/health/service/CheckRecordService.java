/*
 * Contract for storing a CheckRecord, which returns a long, and for deleting a stored record by
 * its unique id.
 */
package com.dallelio.health.service;

import android.content.Context;

import com.dallelio.health.model.CheckRecord;

public interface CheckRecordService {
    /**
     * 保存检查记录
     */
    long save(Context context, CheckRecord record);

    void deleteByUniqueId(Context context, String uniqueId);
}
