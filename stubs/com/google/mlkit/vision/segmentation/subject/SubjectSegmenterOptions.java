// Stand-in for ML Kit subject segmentation (com.google.android.gms:play-services-mlkit-subject-segmentation),
// which Maven Central does not serve. The options are accepted and change nothing: the stand-in always gives one subject bitmap.
package com.google.mlkit.vision.segmentation.subject;

public final class SubjectSegmenterOptions {
    private SubjectSegmenterOptions() {
    }

    public static final class Builder {
        public Builder enableMultipleSubjects(SubjectResultOptions options) {
            return this;
        }

        public SubjectSegmenterOptions build() {
            return new SubjectSegmenterOptions();
        }
    }

    public static final class SubjectResultOptions {
        private SubjectResultOptions() {
        }

        public static final class Builder {
            public Builder enableSubjectBitmap() {
                return this;
            }

            public SubjectResultOptions build() {
                return new SubjectResultOptions();
            }
        }
    }
}
