/*
 * Marks the call log's push-to-talk calls read on the io scheduler, reusing the call-log
 * repository's change signal so its streams query again.
 */
package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.CallLogDao
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** The push-to-talk calls of the call log. */
class PttCallLogRepo(private val dao: CallLogDao, private val callLogRepo: CallLogRepository) {

    /**
     * Listeners query again only after the update completes; a failed update signals nothing.
     */
    fun markAllAsSeen(): Completable =
        Completable.fromCallable { dao.markPttRead() }.doOnComplete { callLogRepo.changed() }
            .subscribeOn(Schedulers.io())
}
