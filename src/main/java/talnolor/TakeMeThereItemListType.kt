/*
 * Subclassing TypeToken keeps the element type at runtime, so Gson's fromJson can turn cloud JSON
 * into a list of CdtCloudTakeMeThereItem.
 */
package talnolor

import com.google.gson.reflect.TypeToken
import de.talnolor.cloud.CdtCloudTakeMeThereItem

class TakeMeThereItemListType : TypeToken<List<CdtCloudTakeMeThereItem>>()
