/*
 * Groups eighteen read-only String fields into one immutable value, and as a data class it gets
 * field-wise equality, hashing, toString and copy.
 */
package unnamed

/**
 * Every parameter has a default, so Chat() builds with no arguments and callers can name only the
 * fields they set.
 */
data class Chat(
    val participantsCount: String = "",
    val reallyLeaveChatRoom: String = "",
    val checkUserInfo: String = "",
    val noSelectedUserInfo: String = "",
    val enterMessage: String = "",
    val createChatRoom: String = "",
    val groupMembersCount: String = "",
    val friendsCount: String = "",
    val messagesHidden: String = "",
    val searchNicknameOrName: String = "",
    val friends: String = "",
    val selectOneUserOnly: String = "",
    val leaveChatRoom: String = "",
    val only1on1ChatAllowed: String = "",
    val addChatParticipant: String = "",
    val chat: String = "",
    val noActiveChats: String = "",
    val cannotSendChatToYourself: String = ""
)
