package backend;

/** Backend stand-in: friends, groups and the alumni circle. */
class FriendApi {

    static void register(final Backend b) {
    }
}
