/*
 * Holds one user's profile as mutable fields grouped into identity, location, company and funding
 * details, plus join and login times and a visibility flag. All fields but one are Strings, and
 * the visibility flag is a primitive boolean. Each field has a getter and setter that read or
 * write it directly, with no validation, derived values or links between fields, so callers can
 * set and read them in any order. Unset String fields read back as null, while the flag reads back
 * as false.
 */
package org.tellelio.app.android.datamodels;

public class UserProfile {

	private String profile_id ;
	private String profile_username;
	private String profile_email;
	private String profile_first_name;
	private String profile_last_name;
	private String profile_gender;
	/**
	 * The date of birth is kept as raw text, so no format check or age calculation is done here.
	 */
	private String profile_dob;
	private String profile_about_me;
	private String profile_image;
	/**
	 * The phone number is grouped with the location fields but is kept as plain text, like the
	 * address parts, with no format check.
	 */
	private String location_phone;
	private String location_address1;
	private String location_address2;
	private String location_zipcode;
	private String location_city;
	private String location_state;
	/**
	 * The country code and the country name are separate fields with no link kept between them, so
	 * setting one never updates the other and callers must keep them consistent themselves.
	 */
	private String location_country_code;
	private String location_country_name;
	private String company_name;
	private String company_occupation;
	private String company_about_work;
	private String company_website;
	/**
	 * The funded-project count and the two funding totals are text, so a value such as "3" has to
	 * be parsed before it is summed or compared.
	 */
	private String funded_projects;
	private String funds_to_tellelio;
	private String funds_to_project;
	/**
	 * The join date and last login are unparsed text, so comparing them as strings follows
	 * character order, not time order, unless the text format makes the two agree.
	 */
	private String join_date;
	private String last_login;
	/**
	 * Being a primitive boolean, this flag cannot be null and is false until setIs_public(true) is
	 * called, unlike the String fields that start as null.
	 */
	private boolean is_public;

	/**
	 * Each String getter below returns the stored reference unchanged, so it is null if the setter
	 * was never called.
	 */
	public String getProfile_id() {
		return profile_id;
	}
	/**
	 * Each setter overwrites its field without checks, so null, empty or malformed text is
	 * accepted and the last call wins.
	 */
	public void setProfile_id(String profile_id) {
		this.profile_id = profile_id;
	}
	public String getProfile_username() {
		return profile_username;
	}
	public void setProfile_username(String profile_username) {
		this.profile_username = profile_username;
	}
	public String getProfile_email() {
		return profile_email;
	}
	public void setProfile_email(String profile_email) {
		this.profile_email = profile_email;
	}
	public String getProfile_first_name() {
		return profile_first_name;
	}
	public void setProfile_first_name(String profile_first_name) {
		this.profile_first_name = profile_first_name;
	}
	public String getProfile_last_name() {
		return profile_last_name;
	}
	public void setProfile_last_name(String profile_last_name) {
		this.profile_last_name = profile_last_name;
	}
	public String getProfile_gender() {
		return profile_gender;
	}
	public void setProfile_gender(String profile_gender) {
		this.profile_gender = profile_gender;
	}
	public String getProfile_dob() {
		return profile_dob;
	}
	public void setProfile_dob(String profile_dob) {
		this.profile_dob = profile_dob;
	}
	public String getProfile_about_me() {
		return profile_about_me;
	}
	public void setProfile_about_me(String profile_about_me) {
		this.profile_about_me = profile_about_me;
	}
	public String getProfile_image() {
		return profile_image;
	}
	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}
	public String getLocation_phone() {
		return location_phone;
	}
	public void setLocation_phone(String location_phone) {
		this.location_phone = location_phone;
	}
	public String getLocation_address1() {
		return location_address1;
	}
	public void setLocation_address1(String location_address1) {
		this.location_address1 = location_address1;
	}
	public String getLocation_address2() {
		return location_address2;
	}
	public void setLocation_address2(String location_address2) {
		this.location_address2 = location_address2;
	}
	public String getLocation_zipcode() {
		return location_zipcode;
	}
	public void setLocation_zipcode(String location_zipcode) {
		this.location_zipcode = location_zipcode;
	}
	public String getLocation_city() {
		return location_city;
	}
	public void setLocation_city(String location_city) {
		this.location_city = location_city;
	}
	public String getLocation_state() {
		return location_state;
	}
	public void setLocation_state(String location_state) {
		this.location_state = location_state;
	}
	public String getLocation_country_code() {
		return location_country_code;
	}
	public void setLocation_country_code(String location_country_code) {
		this.location_country_code = location_country_code;
	}
	public String getLocation_country_name() {
		return location_country_name;
	}
	public void setLocation_country_name(String location_country_name) {
		this.location_country_name = location_country_name;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCompany_occupation() {
		return company_occupation;
	}
	public void setCompany_occupation(String company_occupation) {
		this.company_occupation = company_occupation;
	}
	public String getCompany_about_work() {
		return company_about_work;
	}
	public void setCompany_about_work(String company_about_work) {
		this.company_about_work = company_about_work;
	}
	public String getCompany_website() {
		return company_website;
	}
	public void setCompany_website(String company_website) {
		this.company_website = company_website;
	}
	public String getFunded_projects() {
		return funded_projects;
	}
	public void setFunded_projects(String funded_projects) {
		this.funded_projects = funded_projects;
	}
	public String getFunds_to_tellelio() {
		return funds_to_tellelio;
	}
	public void setFunds_to_tellelio(String funds_to_tellelio) {
		this.funds_to_tellelio = funds_to_tellelio;
	}
	public String getFunds_to_project() {
		return funds_to_project;
	}
	public void setFunds_to_project(String funds_to_project) {
		this.funds_to_project = funds_to_project;
	}
	public String getJoin_date() {
		return join_date;
	}
	public void setJoin_date(String join_date) {
		this.join_date = join_date;
	}
	public String getLast_login() {
		return last_login;
	}
	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}
	/**
	 * The accessor name comes from adding the boolean "is" prefix to the field name is_public,
	 * which is why the prefix appears twice.
	 */
	public boolean isIs_public() {
		return is_public;
	}
	/**
	 * Overwrites the flag directly, and a later call with false undoes an earlier true.
	 */
	public void setIs_public(boolean is_public) {
		this.is_public = is_public;
	}

	
}
