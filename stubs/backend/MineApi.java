package backend;

/** Backend stand-in: the personal area: profile, family, visitors, CVs, records, notices, feedback. */
class MineApi {

    static void register(final Backend b) {
    }
}
