/*
 * Holds one member's profile as a plain mutable bean: contact numbers, email, name parts, address
 * pieces, dates, social links, membership details and account fields. Each getter and setter
 * stores or returns its value unchanged. Nothing is validated, parsed or derived; dates, codes and
 * numbers all travel as raw strings, so callers own any formatting. Fields are package-private, so
 * other classes in app.data can read or write them without the accessors. Defaults are uneven,
 * since some string fields start null and others start as an empty string, which matters to any
 * caller that tests for absence.
 */
package app.data;

/**
 * Has no equals, hashCode or toString of its own, so two profiles with identical values compare
 * unequal and print as an object reference.
 */
public class MemberProfile {

    /**
     * Leaves every field at its declared default. Callers fill the profile through the setters
     * afterwards, in any order, since no setter depends on another.
     */
    public MemberProfile() {
    }

    /**
     * The birth date comes back exactly as it was set, with no format check, and is null until set
     * because its field has no initializer.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setIgnoredText(String text) {
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOfficeNumber() {
        return officeNumber;
    }

    public void setOfficeNumber(String officeNumber) {
        this.officeNumber = officeNumber;
    }

    public String getHomeNumber() {
        return homeNumber;
    }

    public void setHomeNumber(String homeNumber) {
        this.homeNumber = homeNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }



    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * The fields from here through bio have no initializer, so on a new profile their getters
     * return null, for example getFirstName() and getCountry().
     */
    String mobileNumber;
    String officeNumber;
    String homeNumber;
    String phoneNumber;
    String email;
    String company;
    String country;
    String region;
    String district;
    String street;
    String postalCode;
    String lastName;
    String firstName;
    String middleName;
    String nickname;
    String title;
    String gender;
    String birthDate;
    String joinDate;
    String expiryDate;
    String websiteUrl;
    String facebookUrl;
    String twitterUrl;
    String linkedinUrl;
    String photoUrl;
    String bio;
    /**
     * The fields from here down start as an empty string, so their getters return "" rather than
     * null on a fresh profile. For example, calling getCity().isEmpty() on a new profile returns
     * true, while getFirstName().isEmpty() throws NullPointerException until firstName is set.
     */
    String city="";
    String state="";
    String zipCode="";
    String fax="";
    String notes="";
    String referrer="";
    String address="";
    String occupation="";
    String employer="";
    String membershipType="";
    String membershipStatus="";
    String memberSince="";
    String renewalDate="";
    String chapter="";
    String committee="";
    String verificationCode="";
    String resetToken="";
    String signature="";
    String approvalStatus="";
    /**
     * Starts at 0. setLevel accepts any int, negatives included, with no range check.
     */
    int level=0;
    /**
     * Starts false, so a profile reads as inactive until setActive(true) is called.
     */
    boolean active=false;

    /**
     * Unlike city, state and zipCode, country is null until it is set. Code that combines address
     * parts must therefore handle both null and empty pieces.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Uses the is-prefix that the JavaBeans convention expects for a boolean property, so
     * bean-based mappers find it as the "active" property.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Stores the value as given; there is no bound or clamping.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setIgnoredValue(String value) {
    }

    /**
     * Approval status, like the membership fields below, is a free-form string; no set of allowed
     * values is enforced here.
     */
    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getResetToken() {
        return resetToken;
    }

    /**
     * Kept as a plain string like every other field. Setting null replaces the empty default with
     * null.
     */
    public void setResetToken(String resetToken) {
        this.resetToken = resetToken;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getCommittee() {
        return committee;
    }

    public void setCommittee(String committee) {
        this.committee = committee;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public void setRenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public void setMemberSince(String memberSince) {
        this.memberSince = memberSince;
    }

    public String getMembershipStatus() {
        return membershipStatus;
    }

    /**
     * Membership status and type are independent strings; setting one never changes the other.
     */
    public void setMembershipStatus(String membershipStatus) {
        this.membershipStatus = membershipStatus;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Returns "" on a new profile rather than null, because notes is initialized where it is
     * declared.
     */
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * These two fields are declared after the methods that use them. Java fields are visible
     * throughout the class regardless of position, and both start as empty strings.
     */
    String remarks="";
    String extraInfo="";

    public String getRemarks() {
        return remarks;
    }

    /**
     * Stores null as given, so after setRemarks(null) getRemarks returns null rather than its
     * empty default.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
