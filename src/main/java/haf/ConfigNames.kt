package haf

/* Names the haf package reads the one configuration, talnolor.AppConfig2, under. */
typealias AppConfig = talnolor.AppConfig2
typealias AppConfig2 = talnolor.AppConfig2
