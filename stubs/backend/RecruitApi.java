package backend;

/** Backend stand-in: jobs, companies, job fairs and exams. */
class RecruitApi {

    static void register(final Backend b) {
    }
}
