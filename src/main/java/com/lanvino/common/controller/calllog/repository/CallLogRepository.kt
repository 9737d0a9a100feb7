package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.CallLogDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The call log, read and written off the main thread; [callLog] re-emits after every change. */
class CallLogRepository(private val dao: CallLogDao) {

    private val changes = BehaviorProcessor.createDefault(Unit)

    /** Newest first, again after each change. */
    val callLog: Flowable<List<CallLogEntity>> =
        changes.onBackpressureLatest().observeOn(Schedulers.io()).map { dao.getAll() }

    fun insert(entity: CallLogEntity): Single<Long> =
        Single.fromCallable { dao.insert(entity) }.doOnSuccess { changed() }.subscribeOn(Schedulers.io())

    fun get(id: Long): Maybe<CallLogEntity> =
        Maybe.fromCallable<CallLogEntity> { dao.get(id) }.subscribeOn(Schedulers.io())

    suspend fun getCallRecordingWhereRecordingNameIs(name: String): CallLogEntity? =
        withContext(Dispatchers.IO) { dao.getWhereRecordFileName(name) }

    /** Fails when no row has that id. */
    fun updateRecordFileName(id: Long, name: String): Completable =
        Completable.fromCallable {
            check(dao.updateRecordFileName(id, name) == 1) { "no call log entry $id" }
        }.doOnComplete { changed() }.subscribeOn(Schedulers.io())

    internal fun changed() = changes.onNext(Unit)
}
