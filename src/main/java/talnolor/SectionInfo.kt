package talnolor

import de.talnolor.data.StyledProductIcon

/** The name and icon of a section's line (or of its route on foot, bike ...). */
class SectionProductInfo(val name: String?, val icon: StyledProductIcon)

/** A connection section's parts that are worked out once from the server's answer. */
class SectionInfo(val productInfo: SectionProductInfo)

/** The same product info under the name the walk sections use. */
typealias StopSequenceHolder = SectionProductInfo
