package com.zenvafen.backend.base;

/**
 * Holds the static endpoint URL, a set of Boolean permission flags with their
 * getters and setters, and helpers that return a service URL when the matching
 * flag is set.
 */
public class Constants {

    public static String BASE_URL = "http://api.backend.example/public/index.php/";

    //接口地址：标志为真时返回完整地址，否则返回 "false"
    public static Boolean verifiedMaterielDetails;
    public static String getVerifiedMaterielDetails() {
        // Unboxing a null flag here throws NullPointerException, so the setter must run before the
        // first call. Every URL getter below follows the same rule.
        if(verifiedMaterielDetails) {
            return BASE_URL + "index/New_Materiel/verified_materiel_details";
        } else {
            // A disabled endpoint comes back as the text "false", not null. Callers must check for
            // it with equals before using the result as a URL.
            return "false";
        }
    }
    /**
     * The parameter has a trailing 1, so the bare assignment reaches the static field and not the
     * parameter. The other URL setters use the same pattern. Passing null here puts the flag back
     * in the state where the getter throws.
     */
    public static void setVerifiedMaterielDetails(Boolean verifiedMaterielDetails1) {
        verifiedMaterielDetails = verifiedMaterielDetails1;
    }

    public static Boolean collectMaterielList;
    public static String getCollectMaterielList() {
        if(collectMaterielList) {
            return  BASE_URL + "index/New_Materiel/collect_materiel_list";
        } else {
            return "false";
        }
    }
    public static void setCollectMaterielList(Boolean collectMaterielList1) {
        collectMaterielList = collectMaterielList1;
    }

    public static Boolean collectMaterielDetails;
    public static String getCollectMaterielDetails() {
        if(collectMaterielDetails) {
            return BASE_URL + "index/New_Materiel/collect_materiel_details";
        } else {
            return "false";
        }
    }
    public static void setCollectMaterielDetails(Boolean collectMaterielDetails1) {
        collectMaterielDetails = collectMaterielDetails1;
    }

    public static Boolean returnedMaterielList;
    public static String getReturnedMaterielList() {
        if(returnedMaterielList) {
            return BASE_URL + "index/New_Materiel/returned_materiel_list";
        } else {
            return "false";
        }
    }
    public static  void setReturnedMaterielList(Boolean returnedMaterielList1) {
        returnedMaterielList = returnedMaterielList1;
    }

    public static Boolean todayVisitRate;
    public static String getTodayVisitRate() {
        if(todayVisitRate) {
            return BASE_URL + "install/Path_plan/todayVisitRate";
        } else {
            return "false";
        }
    }
    public static void setTodayVisitRate(Boolean todayVisitRate1) {
        todayVisitRate = todayVisitRate1;
    }

    public static Boolean changeMaterielList;
    public static String getChangeMaterielList() {
        if(changeMaterielList) {
            return BASE_URL + "index/New_Materiel/change_materiel_list";
        } else {
            return "false";
        }
    }
    public static void setChangeMaterielList(Boolean changeMaterielList1) {
        changeMaterielList = changeMaterielList1;
    }

    public static Boolean changeMaterielCategory;
    public static String getChangeMaterielCategory() {
        if(changeMaterielCategory) {
            return BASE_URL + "index/New_Materiel/change_materiel_category";
        } else {
            return "false";
        }
    }
    public static void setChangeMaterielCategory(Boolean changeMaterielCategory1) {
        changeMaterielCategory = changeMaterielCategory1;
    }

    public static Boolean verifyQrCode;
    public static String getVerifyQrCode() {
        if(verifyQrCode) {
            return BASE_URL + "index/New_Materiel/verify_qr_code";
        } else {
            return "false";
        }
    }
    public static void setVerifyQrCode(Boolean verifyQrCode1) {
        verifyQrCode = verifyQrCode1;
    }

    public static Boolean changeMateriel;
    public static String getChangeMateriel() {
        if(changeMateriel) {
            return BASE_URL + "index/New_Materiel/change_materiel";
        } else {
            return "false";
        }
    }
    public static void setChangeMateriel(Boolean changeMateriel1) {
        changeMateriel = changeMateriel1;
    }

    public static Boolean scanCodeNW;
    public static String getScanCodeNW() {
        if(scanCodeNW) {
            // This builds the scan_code path. scan_code_storage is built by getScanCodeStorage
            // under its own flag.
            return BASE_URL + "index/New_Materiel/scan_code";
        } else {
            return "false";
        }
    }

    public static void setScanCodeNW(Boolean scanCodeNW1) {
        scanCodeNW = scanCodeNW1;
    }

    /**
     * Java keeps fields and methods in separate namespaces, so this field and the method
     * getReturnedTemplate() can share one name. A rename has to change both, plus the reads inside
     * the getter.
     */
    public static Boolean getReturnedTemplate;
    public static String getReturnedTemplate() {
        if(getReturnedTemplate) {
            return BASE_URL + "index/New_Materiel/get_returned_template";
        } else {
            return "false";
        }
    }
    /**
     * The setter drops the "get" prefix but writes the field getReturnedTemplate, and no field
     * named returnedTemplate exists.
     */
    public static void setReturnedTemplate(Boolean getReturnedTemplate1) {
        getReturnedTemplate = getReturnedTemplate1;
    }

    /**
     * This field shares its name with the method getTemplateMateriel(), as with
     * getReturnedTemplate above.
     */
    public static Boolean getTemplateMateriel;
    public static String getTemplateMateriel() {
        if(getTemplateMateriel) {
            return BASE_URL + "index/New_Materiel/get_template_materiel";
        } else {
            return "false";
        }
    }
    /**
     * This writes the field getTemplateMateriel, and no field named templateMateriel exists.
     */
    public static void setTemplateMateriel(Boolean getTemplateMateriel1) {
        getTemplateMateriel = getTemplateMateriel1;
    }

    public static Boolean addDismantleReturned;
    public static String getAddDismantleReturned() {
        if(addDismantleReturned) {
            return BASE_URL + "index/New_Materiel/add_dismantle_returned";
        } else {
            return "false";
        }
    }
    public static void setAddDismantleReturned(Boolean addDismantleReturned1) {
        addDismantleReturned = addDismantleReturned1;
    }

    public static Boolean addReturned;
    public static String getAddReturned() {
        if(addReturned) {
            return BASE_URL + "index/New_Materiel/add_returned";
        } else {
            return "false";
        }
    }
    public static void setAddReturned(Boolean addReturned1) {
        addReturned = addReturned1;
    }

    public static Boolean returnedMaterielDetails;
    public static String getReturnedMaterielDetails() {
        if(returnedMaterielDetails) {
            return BASE_URL + "index/New_Materiel/returned_materiel_details";
        } else {
            return "false";
        }
    }
    public static void setReturnedMaterielDetails(Boolean returnedMaterielDetails1) {
        returnedMaterielDetails = returnedMaterielDetails1;
    }

    public static Boolean storageBillList;
    public static String getStorageBillList() {
        if(storageBillList) {
            return BASE_URL + "index/New_Materiel/storage_bill_list";
        } else {
            return "false";
        }
    }
    public static void setStorageBillList(Boolean storageBillList1) {
        storageBillList = storageBillList1;
    }

    public static Boolean storageBillAssociate;
    public static String getStorageBillAssociate() {
        if(storageBillAssociate) {
            return BASE_URL + "index/New_Materiel/storage_bill_associate";
        } else {
            return "false";
        }
    }
    public static void setStorageBillAssociate(Boolean storageBillAssociate1) {
        storageBillAssociate = storageBillAssociate1;
    }

    public static Boolean storageBillDetails;
    public static String getStorageBillDetails() {
        if(storageBillDetails) {
            return BASE_URL + "index/New_Materiel/storage_bill_details";
        } else {
            return "false";
        }
    }
    public static void setStorageBillDetails(Boolean storageBillDetails1) {
        storageBillDetails = storageBillDetails1;
    }

    public static Boolean scanCodeStorage;
    public static String getScanCodeStorage() {
        if(scanCodeStorage) {
            return BASE_URL + "index/New_Materiel/scan_code_storage";
        } else {
            return "false";
        }
    }
    public static void setScanCodeStorage(Boolean scanCodeStorage1) {
        scanCodeStorage = scanCodeStorage1;
    }

    public static Boolean addStorage;
    public static String getAddStorage() {
        if(addStorage) {
            return BASE_URL + "index/New_Materiel/add_storage";
        } else {
            return "false";
        }
    }
    public static void setAddStorage(Boolean addStorage1) {
        addStorage = addStorage1;
    }

    public static Boolean addDismantle;
    public static String getAddDismantle() {
        if(addDismantle) {
            // This builds the add_storage_new path under the addDismantle flag. getAddStorage
            // builds add_storage under its own separate flag.
            return BASE_URL + "index/New_Materiel/add_storage_new";
        } else {
            return "false";
        }
    }
    public static void setAddDismantle(Boolean addDismantle1) {
        addDismantle = addDismantle1;
    }

    public static Boolean libraryReported;
    public static String getLibraryReported() {
        if(libraryReported) {
            return BASE_URL + "install/Path_plan/libraryReported";
        } else {
            return "false";
        }
    }
    public static void setLibraryReported(Boolean libraryReported1) {
        libraryReported = libraryReported1;
    }

    public static Boolean seachPoint;
    public static String getSeachPoint() {
        if(seachPoint) {
            return BASE_URL + "install/Path_plan/seachPoint";
        } else {
            return "false";
        }
    }
    public static void setSeachPoint(Boolean seachPoint1) {
        seachPoint = seachPoint1;
    }

    public static Boolean selectBuildDot;
    public static String getSelectBuildDot() {
        if(selectBuildDot) {
            return BASE_URL + "install/Path_plan/selectBuildDot";
        } else {
            return "false";
        }
    }
    public static void setSelectBuildDot(Boolean selectBuildDot1) {
        selectBuildDot = selectBuildDot1;
    }

    /**
     * This field shares its name with the method getWireTemplate(), and setWireTemplate writes it.
     */
    public static Boolean getWireTemplate;
    public static String getWireTemplate() {
        if(getWireTemplate) {
            return BASE_URL + "index/New_Materiel/get_wire_template";
        } else {
            return "false";
        }
    }
    public static void setWireTemplate(Boolean getWireTemplate1) {
        getWireTemplate = getWireTemplate1;
    }



    //空操作：传入的值不保存
    public static void setCommunityinfo(Boolean communityinfo) {
    }

    /**
     * This is also a no-op: the argument is dropped, and the class has no matching field or
     * getter.
     */
    public static void setRemarkinfo(Boolean remarkinfo) {
    }
    
    //权限标志
    public static Boolean czjl;
    /**
     * This returns the raw Boolean, so an unset flag comes back as null and not false. A caller
     * writing if (getCzjl()) throws NullPointerException in that case. Every permission getter
     * below works the same way.
     */
    public static Boolean getCzjl() {
        return czjl;
    }

    public static void setCzjl(Boolean czjl) {
        // The parameter shadows the field, so the Constants. prefix is what makes this write the
        // static field. A bare czjl = czjl would only reassign the parameter. The other permission
        // setters rely on the same prefix.
        Constants.czjl = czjl;
    }

    public static Boolean cdjl;
    public static Boolean getCdjl() {
        return cdjl;
    }

    public static void setCdjl(Boolean cdjl) {
        Constants.cdjl = cdjl;
    }

    public static Boolean tkjl;
    public static Boolean getTkjl() {
        return tkjl;
    }

    public static void setTkjl(Boolean tkjl) {
        Constants.tkjl = tkjl;
    }

    public static Boolean cdtk;
    public static Boolean getCdtk() {
        return cdtk;
    }

    public static void setCdtk(Boolean cdtk) {
        Constants.cdtk = cdtk;
    }

    public static Boolean rygl;
    public static Boolean getRygl() {
        return rygl;
    }

    public static void setRygl(Boolean rygl) {
        Constants.rygl = rygl;
    }

    public static Boolean cztk;
    public static Boolean getCztk() {
        return cztk;
    }

    public static void setCztk(Boolean cztk) {
        Constants.cztk = cztk;
    }

    public static Boolean tzcd;
    public static Boolean getTzcd() {
        return tzcd;
    }

    public static void setTzcd(Boolean tzcd) {
        Constants.tzcd = tzcd;
    }

    public static Boolean jsgl;
    public static Boolean getJsgl() {
        return jsgl;
    }

    public static void setJsgl(Boolean jsgl) {
        Constants.jsgl = jsgl;
    }

    public static Boolean ryss;
    public static Boolean getRyss() {
        return ryss;
    }

    public static void setRyss(Boolean ryss) {
        Constants.ryss = ryss;
    }

    public static Boolean tjyh;
    public static Boolean getTjyh() {
        return tjyh;
    }

    public static void setTjyh(Boolean tjyh) {
        Constants.tjyh = tjyh;
    }

    public static Boolean xgxx;
    public static Boolean getXgxx() {
        return xgxx;
    }

    public static void setXgxx(Boolean xgxx) {
        Constants.xgxx = xgxx;
    }

    public static Boolean sqgl;
    public static Boolean getSqgl() {
        return sqgl;
    }

    public static void setSqgl(Boolean sqgl) {
        Constants.sqgl = sqgl;
    }

    public static Boolean tjsb;
    public static Boolean getTjsb() {
        return tjsb;
    }

    public static void setTjsb(Boolean tjsb) {
        Constants.tjsb = tjsb;
    }

    public static Boolean sbgl;
    public static Boolean getSbgl() {
        return sbgl;
    }

    public static void setSbgl(Boolean sbgl) {
        Constants.sbgl = sbgl;
    }

    public static Boolean yhgl;
    public static Boolean getYhgl() {
        return yhgl;
    }

    public static void setYhgl(Boolean yhgl) {
        Constants.yhgl = yhgl;
    }

    public static Boolean kqgl;
    public static Boolean getKqgl() {
        return kqgl;
    }

    public static void setKqgl(Boolean kqgl) {
        Constants.kqgl = kqgl;
    }

    public static Boolean sbzz;
    public static Boolean getSbzz() {
        return sbzz;
    }

    public static void setSbzz(Boolean sbzz) {
        Constants.sbzz = sbzz;
    }

    public static Boolean skxq;
    public static Boolean getSkxq() {
        return skxq;
    }

    public static void setSkxq(Boolean skxq) {
        Constants.skxq = skxq;
    }

    public static Boolean yyfa;
    public static Boolean getYyfa() {
        return yyfa;
    }

    public static void setYyfa(Boolean yyfa) {
        Constants.yyfa = yyfa;
    }

    public static Boolean ghyw;
    public static Boolean getGhyw() {
        return ghyw;
    }

    public static void setGhyw(Boolean ghyw) {
        Constants.ghyw = ghyw;
    }

    public static Boolean bdyw;
    public static Boolean getBdyw() {
        return bdyw;
    }

    public static void setBdyw(Boolean bdyw) {
        Constants.bdyw = bdyw;
    }

    public static Boolean jbyw;
    public static Boolean getJbyw() {
        return jbyw;
    }

    public static void setJbyw(Boolean jbyw) {
        Constants.jbyw = jbyw;
    }

    public static Boolean ywry;
    public static Boolean getYwry() {
        return ywry;
    }

    public static void setYwry(Boolean ywry) {
        Constants.ywry = ywry;
    }

    public static Boolean ywgl;
    public static Boolean getYwgl() {
        return ywgl;
    }

    public static void setYwgl(Boolean ywgl) {
        Constants.ywgl = ywgl;
    }

    public static Boolean fcgl;
    public static Boolean getFcgl() {
        return fcgl;
    }

    public static void setFcgl(Boolean fcgl) {
        Constants.fcgl = fcgl;
    }

    public static Boolean yysj;
    public static Boolean getYysj() {
        return yysj;
    }

    public static void setYysj(Boolean yysj) {
        Constants.yysj = yysj;
    }

    public static Boolean tzhb;
    public static Boolean getTzhb() {
        return tzhb;
    }

    public static void setTzhb(Boolean tzhb) {
        Constants.tzhb = tzhb;
    }

    /**
     * The field is named setting, so the getter and setter are getSetting and setSetting.
     */
    public static Boolean setting;
    public static Boolean getSetting() {
        return setting;
    }

    public static void setSetting(Boolean setting) {
        Constants.setting = setting;
    }

    public static Boolean phsz;
    public static Boolean getPhsz() {
        return phsz;
    }

    public static void setPhsz(Boolean phsz) {
        Constants.phsz = phsz;
    }

    public static Boolean cddt;
    public static Boolean getCddt() {
        return cddt;
    }

    public static void setCddt(Boolean cddt) {
        Constants.cddt = cddt;
    }

    public static Boolean yjsm;
    public static Boolean getYjsm() {
        return yjsm;
    }

    public static void setYjsm(Boolean yjsm) {
        Constants.yjsm = yjsm;
    }

    public static Boolean hdhd;
    public static Boolean getHdhd() {
        return hdhd;
    }

    public static void setHdhd(Boolean hdhd) {
        Constants.hdhd = hdhd;
    }

    public static Boolean hdgl;
    public static Boolean getHdgl() {
        return hdgl;
    }

    public static void setHdgl(Boolean hdgl) {
        Constants.hdgl = hdgl;
    }

    public static Boolean ckgl;
    public static Boolean getCkgl() {
        return ckgl;
    }

    public static void setCkgl(Boolean ckgl) {
        Constants.ckgl = ckgl;
    }

    public static Boolean sbxq;
    public static Boolean getSbxq() {
        return sbxq;
    }

    public static void setSbxq(Boolean sbxq) {
        Constants.sbxq = sbxq;
    }


    public static Boolean jxgl;
    public static Boolean getJxgl() {
        return jxgl;
    }

    public static void setJxgl(Boolean jxgl) {
        Constants.jxgl = jxgl;
    }

    public static Boolean czP;
    public static Boolean getCzP() {
        return czP;
    }

    public static void setCzP(Boolean czP) {
        Constants.czP = czP;
    }

    public static Boolean cdP;
    public static Boolean getCdP() {
        return cdP;
    }

    public static void setCdP(Boolean cdP) {
        Constants.cdP = cdP;
    }

    public static Boolean tkP;
    public static Boolean getTkP() {
        return tkP;
    }

    public static void setTkP(Boolean tkP) {
        Constants.tkP = tkP;
    }

    /**
     * The field name starts with capitals, so the accessors are getPCLogin and setPCLogin.
     */
    public static Boolean PCLogin;
    public static Boolean getPCLogin() {
        return PCLogin;
    }

    public static void setPCLogin(Boolean PCLogin) {
        Constants.PCLogin = PCLogin;
    }

    public static Boolean ckxq;
    public static Boolean getCkxq() {
        return ckxq;
    }

    public static void setCkxq(Boolean ckxq) {
        Constants.ckxq = ckxq;
    }

    public static Boolean smwx;
    public static Boolean getSmwx() {
        return smwx;
    }

    public static void setSmwx(Boolean smwx) {
        Constants.smwx = smwx;
    }

    public static Boolean spxg;
    public static Boolean getSpxg() {
        return spxg;
    }

    public static void setSpxg(Boolean spxg) {
        Constants.spxg = spxg;
    }

    public static Boolean ghywS;
    public static Boolean getGhywS() {
        return ghywS;
    }

    /**
     * The parameter is named gd, so nothing shadows the field here. The value is stored in ghywS,
     * which is separate from ghyw.
     */
    public static void setGhywS(Boolean gd) {
        Constants.ghywS = gd;
    }

    public static Boolean qgl;
    public static Boolean getQgl() {
        return qgl;
    }

    public static void setQgl(Boolean qgl) {
        Constants.qgl = qgl;
    }

    public static Boolean cyht;
    public static Boolean getCyht() {
        return cyht;
    }

    public static void setCyht(Boolean cyht) {
        Constants.cyht = cyht;
    }

    public static Boolean sqtj;
    public static Boolean getSqtj() {
        return sqtj;
    }

    public static void setSqtj(Boolean sqtj) {
        Constants.sqtj = sqtj;
    }

    public static Boolean pzgl;
    public static Boolean getPzgl() {
        return pzgl;
    }

    public static void setPzgl(Boolean pzgl) {
        Constants.pzgl = pzgl;
    }

    public static Boolean bgjl;
    public static Boolean getBgjl() {
        return bgjl;
    }

    public static void setBgjl(Boolean bgjl) {
        Constants.bgjl = bgjl;
    }

    public static Boolean sqjs;
    public static Boolean getSqjs() {
        return sqjs;
    }

    public static void setSqjs(Boolean sqjs) {
        Constants.sqjs = sqjs;
    }

    public static Boolean jcpz;
    public static Boolean getJcpz() {
        return jcpz;
    }

    public static void setJcpz(Boolean jcpz) {
        Constants.jcpz = jcpz;
    }

    public static Boolean gnpz;
    public static Boolean getGnpz() {
        return gnpz;
    }

    public static void setGnpz(Boolean gnpz) {
        Constants.gnpz = gnpz;
    }

    public static Boolean dbpz;
    public static Boolean getDbpz() {
        return dbpz;
    }

    public static void setDbpz(Boolean dbpz) {
        Constants.dbpz = dbpz;
    }

    public static Boolean hdpz;
    public static Boolean getHdpz() {
        return hdpz;
    }

    public static void setHdpz(Boolean hdpz) {
        Constants.hdpz = hdpz;
    }

    public static Boolean qtpz;
    public static Boolean getQtpz() {
        return qtpz;
    }

    public static void setQtpz(Boolean qtpz) {
        Constants.qtpz = qtpz;
    }

    public static Boolean rypz;
    public static Boolean getRypz() {
        return rypz;
    }

    public static void setRypz(Boolean rypz) {
        Constants.rypz = rypz;
    }

    public static Boolean qdslb;
    public static Boolean getQdslb() {
        return qdslb;
    }

    public static void setQdslb(Boolean qdslb) {
        Constants.qdslb = qdslb;
    }

    public static Boolean sbbf;
    public static Boolean getSbbf() {
        return sbbf;
    }

    public static void setSbbf(Boolean sbbf) {
        Constants.sbbf = sbbf;
    }

    public static Boolean zk;
    public static Boolean getZk() {
        return zk;
    }

    public static void setZk(Boolean zk) {
        Constants.zk = zk;
    }

    /**
     * This field starts with a capital letter, unlike the others.
     */
    public static Boolean Zf;
    public static Boolean getZf() {
        return Zf;
    }

    public static void setZf(Boolean zf) {
        // Zf and zf differ only in case, and Java treats them as distinct names. That is why the
        // unqualified assignment reaches the static field.
        Zf = zf;
    }

    public static Boolean yhpz;
    public static Boolean getYhpz() {
        return yhpz;
    }

    public static void setYhpz(Boolean yhpz) {
        Constants.yhpz = yhpz;
    }

    public static Boolean qsy;
    public static Boolean getQsy() {
        return qsy;
    }

    public static void setQsy(Boolean qsy) {
        Constants.qsy = qsy;
    }

    public static Boolean xbf;
    public static Boolean getXbf() {
        return xbf;
    }

    public static void setXbf(Boolean xbf) {
        Constants.xbf = xbf;
    }

    public static Boolean xcb;
    public static Boolean getXcb() {
        return xcb;
    }

    public static void setXcb(Boolean xcb) {
        Constants.xcb = xcb;
    }

    public static Boolean sbjx;
    public static Boolean getSbjx() {
        return sbjx;
    }

    public static void setSbjx(Boolean sbjx) {
        Constants.sbjx = sbjx;
    }

    /**
     * ckgl1 to ckgl8 are eight independent flags, each separate from ckgl.
     */
    public static Boolean ckgl1;
    public static Boolean getCkgl1() {
        return ckgl1;
    }

    /**
     * The parameter is named ckgl, which shadows the static field ckgl inside this method. The
     * write goes to ckgl1 and leaves ckgl unchanged. setCkgl2 through setCkgl8 take the same
     * parameter name and write only their own numbered field.
     */
    public static void setCkgl1(Boolean ckgl) {
        Constants.ckgl1 = ckgl;
    }

    public static Boolean ckgl2;
    public static Boolean getCkgl2() {
        return ckgl2;
    }

    public static void setCkgl2(Boolean ckgl) {
        Constants.ckgl2 = ckgl;
    }

    public static Boolean ckgl3;
    public static Boolean getCkgl3() {
        return ckgl3;
    }

    public static void setCkgl3(Boolean ckgl) {
        Constants.ckgl3 = ckgl;
    }


    public static Boolean ckgl4;
    public static Boolean getCkgl4() {
        return ckgl4;
    }

    public static void setCkgl4(Boolean ckgl) {
        Constants.ckgl4 = ckgl;
    }


    public static Boolean ckgl5;
    public static Boolean getCkgl5() {
        return ckgl5;
    }

    public static void setCkgl5(Boolean ckgl) {
        Constants.ckgl5 = ckgl;
    }

    public static Boolean ckgl6;
    public static Boolean getCkgl6() {
        return ckgl6;
    }

    public static void setCkgl6(Boolean ckgl) {
        Constants.ckgl6 = ckgl;
    }

    public static Boolean ckgl7;
    public static Boolean getCkgl7() {
        return ckgl7;
    }

    public static void setCkgl7(Boolean ckgl) {
        Constants.ckgl7 = ckgl;
    }

    public static Boolean ckgl8;
    public static Boolean getCkgl8() {
        return ckgl8;
    }

    public static void setCkgl8(Boolean ckgl) {
        Constants.ckgl8 = ckgl;
    }
}
