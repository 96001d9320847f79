package app.usb.serial2

import kotlinx.coroutines.delay

/** Задержка на 1 миллисекунду */
internal suspend inline fun delayOnce() = delay(1)
