package com.dallelio.health;

import android.content.Context;

import com.dallelio.health.model.CheckRecord;

import java.util.List;

/**
 * @brief Service to access the CheckRecord data.
 */
public interface CheckRecordDataAccessService {
  public List<CheckRecord> getCheckCategoryRecord(Context context);
  public CheckRecord findByUniqueId(Context context, String uniqueId);
}
