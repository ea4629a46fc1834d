package talnolor

import de.talnolor.stubs.NewsFeedServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** News channels and items read from the feed stand-in, with their unread counts. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    companion object {
        private val server = NewsFeedServer().start()

        @AfterClass
        @JvmStatic
        fun stop() { server.stop(); System.clearProperty("talnolor.port") }
    }

    @Test
    fun feedsGiveChannelsWithUnreadCountsThatVisitingLowers() {
        System.setProperty("talnolor.port", server.port().toString())
        AppConfig2.init(RuntimeEnvironment.getApplication())
        val repository = RssRepository(RuntimeEnvironment.getApplication())
        repository.refresh()

        val channels = repository.getChannels()
        assertEquals(listOf("Baustellen" to 1, "Talstadt Verkehr" to 2), channels.map { it.channel.name to it.unreadItemsCount })
        assertEquals("News of the Talstadt transport network", channels[1].channel.description)
        val items = repository.getItems(channels[1].channel.id)
        assertEquals("S2 night service", items[0].title)
        assertEquals("http://localhost/news/2.png", items[0].image)

        repository.markVisited(items[0])
        repository.refresh()
        assertEquals(1, repository.getChannels()[1].unreadItemsCount)
    }
}
