package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/** Finds the name of the contact that has a number, or null. */
fun interface ContactNameLookup {
    fun findName(number: String): String?
}

/** Consecutive calls with one number, newest first. */
class GroupItem(val entries: List<CallLogEntity>) : CallLogItemBase() {

    val number: String get() = entries.first().number

    /** The contact's name once [matchWithContact] found one. */
    @Volatile
    var contactName: String? = null

    /** The newest call of the group that has a recording. */
    val recording: CallLogEntity? get() = entries.firstOrNull { it.recordFileName.isNotEmpty() }

    /**
     * Looks the number up in the buddies, then in the Genband address book; a number in the primary
     * account's own domain is also looked up without its domain. Emits the name found.
     */
    fun matchWithContact(buddies: ContactNameLookup, accounts: IAccounts, genband: ContactNameLookup): Maybe<String> =
        Maybe.fromCallable<String> {
            val domain = accounts.primaryAccount?.identifier?.substringAfter('@', "")
            val numbers = listOfNotNull(number,
                number.removeSuffix("@$domain").takeIf { !domain.isNullOrEmpty() && it != number })
            (numbers.firstNotNullOfOrNull { buddies.findName(it) }
                ?: numbers.firstNotNullOfOrNull { genband.findName(it) })
                ?.also { contactName = it }
        }.subscribeOn(Schedulers.io())

    override fun toString(): String {
        val name = contactName ?: entries.first().displayName.ifEmpty { number }
        val count = if (entries.size > 1) " (${entries.size})" else ""
        return name + count + if (recording != null) " \u25CF" else ""
    }
}
