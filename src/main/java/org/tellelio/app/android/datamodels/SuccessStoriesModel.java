/*
 * Holds one success-story record as plain mutable text fields covering a project, its media, its
 * borrower and its funding and view figures. Each field has its own getter and setter that read or
 * write it directly, with no validation, conversion or shared state, so callers can fill an
 * instance field by field in any order. Any field never set reads back as null.
 */
package org.tellelio.app.android.datamodels;

public class SuccessStoriesModel {

	private String project_id;
	private String title;
	private String project_url;
	private String short_desc;
	private String description;
	private String category_name;
	private String project_image;
	/**
	 * A single String, like project_image beside it, so any group of images is carried as one
	 * unsplit piece of text and nothing here breaks it apart.
	 */
	private String project_images;
	private String success_video;
	private String success_image;
	private String borrower_name;
	private String borrower_address;
	private String borrower_gender;
	private String borrower_city;
	private String borrower_country;
	private String borrower_image;
	private String applicable;
	/**
	 * Funders, achieved_funds, required_funds and views are counts and amounts kept as text, so a
	 * value such as "250" comes back exactly as "250" and must be parsed before any arithmetic or
	 * comparison.
	 */
	private String funders;
	private String achieved_funds;
	private String required_funds;
	private String views;
	/**
	 * The creation time is kept as unparsed text, so no ordering or date check happens on it here.
	 */
	private String created;
	
	/**
	 * Every getter in this class returns the stored reference as is, which is null until the
	 * matching setter has run.
	 */
	public String getProject_id() {
		return project_id;
	}
	/**
	 * Every setter overwrites the field unconditionally, so null or an empty string is stored just
	 * like any other value and the last call wins.
	 */
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getProject_url() {
		return project_url;
	}
	public void setProject_url(String project_url) {
		this.project_url = project_url;
	}
	public String getShort_desc() {
		return short_desc;
	}
	public void setShort_desc(String short_desc) {
		this.short_desc = short_desc;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getProject_image() {
		return project_image;
	}
	public void setProject_image(String project_image) {
		this.project_image = project_image;
	}
	public String getProject_images() {
		return project_images;
	}
	public void setProject_images(String project_images) {
		this.project_images = project_images;
	}
	public String getSuccess_video() {
		return success_video;
	}
	public void setSuccess_video(String success_video) {
		this.success_video = success_video;
	}
	public String getSuccess_image() {
		return success_image;
	}
	public void setSuccess_image(String success_image) {
		this.success_image = success_image;
	}
	public String getBorrower_name() {
		return borrower_name;
	}
	public void setBorrower_name(String borrower_name) {
		this.borrower_name = borrower_name;
	}
	public String getBorrower_address() {
		return borrower_address;
	}
	public void setBorrower_address(String borrower_address) {
		this.borrower_address = borrower_address;
	}
	public String getBorrower_gender() {
		return borrower_gender;
	}
	public void setBorrower_gender(String borrower_gender) {
		this.borrower_gender = borrower_gender;
	}
	public String getBorrower_city() {
		return borrower_city;
	}
	public void setBorrower_city(String borrower_city) {
		this.borrower_city = borrower_city;
	}
	public String getBorrower_country() {
		return borrower_country;
	}
	public void setBorrower_country(String borrower_country) {
		this.borrower_country = borrower_country;
	}
	public String getBorrower_image() {
		return borrower_image;
	}
	public void setBorrower_image(String borrower_image) {
		this.borrower_image = borrower_image;
	}
	public String getApplicable() {
		return applicable;
	}
	public void setApplicable(String applicable) {
		this.applicable = applicable;
	}
	public String getFunders() {
		return funders;
	}
	public void setFunders(String funders) {
		this.funders = funders;
	}
	public String getAchieved_funds() {
		return achieved_funds;
	}
	public void setAchieved_funds(String achieved_funds) {
		this.achieved_funds = achieved_funds;
	}
	public String getRequired_funds() {
		return required_funds;
	}
	public void setRequired_funds(String required_funds) {
		this.required_funds = required_funds;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getCreated() {
		return created;
	}
	/**
	 * Replaces the creation text without checking its format, and an instance can be reused by
	 * calling the setters again.
	 */
	public void setCreated(String created) {
		this.created = created;
	}
		
}
