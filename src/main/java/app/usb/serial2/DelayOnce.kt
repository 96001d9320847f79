package app.usb.serial2

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/** Задержка на 1 миллисекунду */
internal suspend inline fun delayOnce() = delay(1)

/** [delayOnce] для вызова из Java: блокирует поток */
fun delayOnceBlocking() {
    runBlocking { delayOnce() }
}
