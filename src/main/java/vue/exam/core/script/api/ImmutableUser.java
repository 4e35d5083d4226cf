package vue.exam.core.script.api;

import java.io.IOException;

/**
 * The read-only view of User offered to scripts; implemented by {@link ImmutableUserImpl}.
 */
public interface ImmutableUser {

    String getCandidatePhotoBase64Encoded() throws IOException;

    String getFirstName();

    String getFullName();

    String getLastName();

    String getMiddleName();

    ImmutableAddress getPrimaryAddress();

    String getPrimaryID();

    String getSalutation();

    String getSecondaryID();

    String getSortableName();
}
