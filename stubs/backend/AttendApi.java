package backend;

/** Backend stand-in: attendance, leave, school messaging, enrolment, referrals and verification review. */
class AttendApi {

    static void register(final Backend b) {
    }
}
