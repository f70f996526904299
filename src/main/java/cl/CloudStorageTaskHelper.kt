package cl

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.transformWhile

/**
 * The pack and sticker downloads that DownloadWorker keeps in its notification, by pack or sticker
 * id: each task's state goes from running (status 0) to done (status 1). Once a task is seen done
 * (or its observer stops) it leaves its map.
 */
object CloudStorageTaskHelper {

    class TaskState(private val value: Int) {
        fun status(): Int = value
    }

    val packTasks = ConcurrentHashMap<String, MutableStateFlow<TaskState>>()
    val stickerTasks = ConcurrentHashMap<String, MutableStateFlow<TaskState>>()

    /** The task's states up to and including done; a task that is not listed reads as done. */
    fun observe(key: String): Flow<TaskState> {
        val state = packTasks[key] ?: stickerTasks[key] ?: return flowOf(TaskState(1))
        return state.transformWhile {
            emit(it)
            it.status() != 1
        }.onCompletion {
            packTasks.remove(key)
            stickerTasks.remove(key)
        }
    }
}
