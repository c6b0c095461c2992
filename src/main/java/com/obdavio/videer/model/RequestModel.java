/*
 * Holds the outgoing request body and, as nested classes, the data payload of each kind of
 * request: a caller fills one payload and a HeaderBean, sets both on a RequestModel, and Gson
 * turns it into JSON. data is typed Object, so any payload object fits, and Gson writes it by its
 * runtime class. Primitive fields default to 0 or false, and Gson writes those values, so an unset
 * number goes out as 0 while an unset String or List is left out.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * The body of every request: a header, and the data that Gson leaves out when it is null.
 */
public class RequestModel {
  /**
   * There is no getter for header, so only code that kept the HeaderBean reference can change it
   * after setHeader.
   */
  private HeaderBean header;
  /**
   * getData returns the payload as Object, so a reader must cast it back to the payload class it
   * set.
   */
  private Object data;

  public void setHeader(HeaderBean header) {
    this.header = header;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  /**
   * Five strings, any of which Gson drops when null; token and sign are the only ones with
   * getters, the others can be written but not read back here.
   */
  public static class HeaderBean {
    private String requestId;
    private String token;
    /**
     * requestTime is a String, so whatever format the caller writes goes out unchanged.
     */
    private String requestTime;
    private String version;
    private String sign;

    public void setRequestId(String requestId) {
      this.requestId = requestId;
    }

    public String getToken() {
      return token;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public void setRequestTime(String requestTime) {
      this.requestTime = requestTime;
    }

    public void setVersion(String version) {
      this.version = version;
    }

    public String getSign() {
      return sign;
    }

    public void setSign(String sign) {
      this.sign = sign;
    }
  }

  /**
   * Payload of the connect request; it shares its simple name with the top-level GetTokenModel
   * answer class, so code using both must write this one as RequestModel.GetTokenModel.
   */
  public static class GetTokenModel {
    /**
     * appType is an int, so an unset value goes out as 0.
     */
    private int appType;
    private String appVersion;
    private String imei;
    private String mac;
    private String phoneNumber;
    private String mobileModel;
    private String location;
    private String city;
    private String cityCode;

    public void setAppType(int appType) {
      this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
    }

    public void setImei(String imei) {
      this.imei = imei;
    }

    public void setMac(String mac) {
      this.mac = mac;
    }

    public String getPhoneNumber() {
      return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
    }

    public void setMobileModel(String mobileModel) {
      this.mobileModel = mobileModel;
    }

    public void setLocation(String location) {
      this.location = location;
    }

    public String getCity() {
      return city;
    }

    public void setCity(String city) {
      this.city = city;
    }

    public String getCityCode() {
      return cityCode;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }
  }

  public static class GetPhoneCodeModel {
    private String phoneNumber;

    public String getPhoneNumber() {
      return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
    }
  }

  /**
   * Shares its simple name with the top-level LoginModel answer class, so code using both must
   * write this one as RequestModel.LoginModel.
   */
  public static class LoginModel {
    private String phoneNumber;
    private String verifyCode;

    public String getPhoneNumber() {
      return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
      this.verifyCode = verifyCode;
    }
  }

  /**
   * Paging uses both pageIndex and lastId; both default to 0, so a first page can leave them unset
   * and they still go out as 0.
   */
  public static class GetHotVideoModel {
    private long lastId;
    private int pageIndex;
    /**
     * groupId is an int, so an unset group goes out as 0 rather than being left out.
     */
    private int groupId;
    private String cityCode;
    private String location;

    public void setLastId(long lastId) {
      this.lastId = lastId;
    }

    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }

    public int getGroupId() {
      return groupId;
    }

    public void setGroupId(int groupId) {
      this.groupId = groupId;
    }

    public String getCityCode() {
      return cityCode;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }

    public void setLocation(String location) {
      this.location = location;
    }
  }

  /**
   * id is a long and goes out as 0 when never set.
   */
  public static class GetVideoDetailModel {
    private long id;

    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }
  }

  /**
   * Takes the same paging, group and place fields as GetHotVideoModel plus videoId; unset numbers
   * go out as 0.
   */
  public static class GetVideoDetailListModel {
    private long videoId;
    private int pageIndex;
    private long lastId;
    private int groupId;
    private String cityCode;
    private String location;

    public long getVideoId() {
      return videoId;
    }

    public void setVideoId(long videoId) {
      this.videoId = videoId;
    }

    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }

    public void setLastId(long lastId) {
      this.lastId = lastId;
    }

    public int getGroupId() {
      return groupId;
    }

    public void setGroupId(int groupId) {
      this.groupId = groupId;
    }

    public String getCityCode() {
      return cityCode;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }

    public void setLocation(String location) {
      this.location = location;
    }
  }

  /**
   * Only the two paging fields; both go out as 0 when never set.
   */
  public static class GetPageModel {
    private int pageIndex;
    private long lastId;

    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }

    public void setLastId(long lastId) {
      this.lastId = lastId;
    }
  }

  public static class VideoIdModel {
    private long videoId;

    public long getVideoId() {
      return videoId;
    }

    public void setVideoId(long videoId) {
      this.videoId = videoId;
    }
  }

  /**
   * id and videoAccusationTypeId are longs and go out as 0 when unset; imageUrls and reason are
   * left out of the body when null.
   */
  public static class VideoReport {
    private long id;
    private long videoAccusationTypeId;
    /**
     * imageUrls goes out as a JSON array of strings in list order; an empty list is written as an
     * empty array, a null one not at all.
     */
    private List<String> imageUrls;
    private String reason;

    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    public void setVideoAccusationTypeId(long videoAccusationTypeId) {
      this.videoAccusationTypeId = videoAccusationTypeId;
    }

    public void setImageUrls(List<String> imageUrls) {
      this.imageUrls = imageUrls;
    }

    public void setReason(String reason) {
      this.reason = reason;
    }
  }

  public static class EditUserInfo {
    /**
     * age is an int, so an unset age goes out as 0 while the unset String fields are left out.
     */
    private int age;
    private String headImageUrl;
    private String nickName;
    private String sign;
    private String sex;
    /**
     * sex and birthday are plain strings, so their format is whatever the caller writes.
     */
    private String birthday;

    public int getAge() {
      return age;
    }

    public void setAge(int age) {
      this.age = age;
    }

    public String getHeadImageUrl() {
      return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
      this.headImageUrl = headImageUrl;
    }

    public String getNickName() {
      return nickName;
    }

    public void setNickName(String nickName) {
      this.nickName = nickName;
    }

    public String getSign() {
      return sign;
    }

    public void setSign(String sign) {
      this.sign = sign;
    }

    public String getSex() {
      return sex;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public String getBirthday() {
      return birthday;
    }

    public void setBirthday(String birthday) {
      this.birthday = birthday;
    }
  }

  public static class ShareVideoModel {
    private String title;
    /**
     * labelIdList holds longs, the same type as the label ids LabelModel carries; it goes out as a
     * JSON array in list order.
     */
    private List<Long> labelIdList;
    private String address;
    private String mapAddress;
    private String cityCode;
    /**
     * The video and cover each carry a url and a hash; the url fields have getters, the hash
     * fields can only be set.
     */
    private String videoUrl;
    private String coverUrl;
    private String videoHash;
    private String coverHash;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setLabelIdList(List<Long> labelIdList) {
      this.labelIdList = labelIdList;
    }

    public String getAddress() {
      return address;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public String getMapAddress() {
      return mapAddress;
    }

    public void setMapAddress(String mapAddress) {
      this.mapAddress = mapAddress;
    }

    public String getCityCode() {
      return cityCode;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }

    public String getVideoUrl() {
      return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
    }

    public void setVideoHash(String videoHash) {
      this.videoHash = videoHash;
    }

    public void setCoverHash(String coverHash) {
      this.coverHash = coverHash;
    }
  }

  /**
   * Three strings, each left out of the body when null.
   */
  public static class UploadLocationModel {
    private String location;
    private String city;
    private String cityCode;

    public void setLocation(String location) {
      this.location = location;
    }

    public String getCity() {
      return city;
    }

    public void setCity(String city) {
      this.city = city;
    }

    public String getCityCode() {
      return cityCode;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }
  }

  /**
   * voucherList goes out as an array of url and hash objects in list order; videoId goes out as 0
   * when unset.
   */
  public static class UploadEvidenceModel {
    private long videoId;
    private List<ListBean> voucherList;

    public long getVideoId() {
      return videoId;
    }

    public void setVideoId(long videoId) {
      this.videoId = videoId;
    }

    public List<ListBean> getVoucherList() {
      return voucherList;
    }

    public void setVoucherList(List<ListBean> voucherList) {
      this.voucherList = voucherList;
    }

    /**
     * A separate ListBean from the answer models' ones, used only inside UploadEvidenceModel; hash
     * can be set but not read back.
     */
    public static class ListBean {
      private String url;
      private String hash;

      public String getUrl() {
        return url;
      }

      public void setUrl(String url) {
        this.url = url;
      }

      public void setHash(String hash) {
        this.hash = hash;
      }
    }
  }

  /**
   * appType is an int and goes out as 0 when unset; version is left out when null.
   */
  public static class VersionModel {
    private int appType;
    private String version;

    public void setAppType(int appType) {
      this.appType = appType;
    }

    public void setVersion(String version) {
      this.version = version;
    }
  }

  /**
   * pageIndex is an int and goes out as 0 when unset; keyword is left out when null.
   */
  public static class VideoSearchModel {
    private String keyword;
    private int pageIndex;

    public String getKeyword() {
      return keyword;
    }

    public void setKeyword(String keyword) {
      this.keyword = keyword;
    }

    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }
  }

  /**
   * finish is a boolean and time an int, so both go out as false and 0 when never set; videoId
   * likewise as 0.
   */
  public static class VideoProgressModel {
    private long videoId;
    private boolean finish;
    private int time;

    public long getVideoId() {
      return videoId;
    }

    public void setVideoId(long videoId) {
      this.videoId = videoId;
    }

    public void setFinish(boolean finish) {
      this.finish = finish;
    }

    public int getTime() {
      return time;
    }

    public void setTime(int time) {
      this.time = time;
    }
  }

  /**
   * The only field is cityCode, left out of the body when null.
   */
  public static class CityCodeModel {
    private String cityCode;

    public String getCityCode() {
      return cityCode;
    }

    public void setCityCode(String cityCode) {
      this.cityCode = cityCode;
    }
  }

  /**
   * imgUrl is a list, one String per image, written as a JSON array in list order and left out
   * when null.
   */
  public static class FeedBackModel {
    private String message;
    private String contactInfo;
    private List<String> imgUrl;

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public void setContactInfo(String contactInfo) {
      this.contactInfo = contactInfo;
    }

    public List<String> getImgUrl() {
      return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
      this.imgUrl = imgUrl;
    }
  }
}
