package com.lanvino.common.util.im

import com.lanvino.common.controller.im.BuddyKeyUtils

/** The participants of a chat, each once, in the order added. */
class ParticipantsSet(participants: List<Participant>) : Iterable<Participant> {
    /** From one buddy key or the string BuddyKeyUtils.getStringFromBuddyKeys made; null gives none. */
    constructor(keys: String?) : this(BuddyKeyUtils.getBuddyKeysFromString(keys).map { Participant(it) })

    private val participants = LinkedHashSet(participants)

    val list: List<Participant> get() = participants.toList()

    val first: Participant? get() = participants.firstOrNull()

    val setOfBuddyKeys: Set<String> get() = participants.mapTo(LinkedHashSet()) { it.key }

    fun clear() = participants.clear()

    override fun iterator(): Iterator<Participant> = list.iterator()
}
