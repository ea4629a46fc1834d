package talnolor

import de.talnolor.cloud.CdtCloudTakeMeThereItem

/**
 * The subclass keeps the generic list type at runtime despite erasure.
 */
class TakeMeThereItemListType : JsonTypeToken<List<CdtCloudTakeMeThereItem>>()
