package co.kr.renmelor.mtx;

/**
 * The purchase calls the game engine makes on its activity.
 */
public interface MTXFunctionable {
    int initMTX(String ip, int port);

    void requestMTX(String pId, String gId);

    void resultMTX(int type, int errorcode, byte[] payload, String purchaseID);

    void setCheckLGTStaffPhone(String checkLGTstaff);

    void setMIN(String min);

    void setModelName(String model);

    int startMTX(String gId, String cId, String pId);
}
