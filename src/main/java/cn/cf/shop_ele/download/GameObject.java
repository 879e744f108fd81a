/*
 * Plain holder for one download row, with one field per column of the download table that GameDB
 * reads and writes. A new instance starts with downloadstatus set to
 * DownloadService.STATUS_PAUSED, so a record built without calling setDownloadstatus is stored
 * with that status. The accessors only read or assign fields and make no checks.
 */
package cn.cf.shop_ele.download;

/**
 *下载列表的基本信息
 */
public class GameObject {
    private int gameposition;
    private int id;
    private int easyGameId; 
    private String name;
    private String url;
    private int size;
    private int downloadstatus = DownloadService.STATUS_PAUSED;
    private int downloadedsize;
    private int downloadtime;
    private String downloadpath;

   
    public int getDownloadedsize() {
        return this.downloadedsize;
    }

    public String getDownloadpath() {
        return this.downloadpath;
    }

    public int getDownloadstatus() {
        return this.downloadstatus;
    }

    public int getDownloadtime() {
        return this.downloadtime;
    }

    public int getEasyGameId() {
        return easyGameId;
    }

    public int getGameposition() {
        return this.gameposition;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getSize() {
        return this.size;
    }

    public String getUrl() {
        return this.url;
    }

	public void setDownloadedsize(int downloadedsize) {
		this.downloadedsize = downloadedsize;
	}

	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

	public void setDownloadstatus(int downloadstatus) {
		this.downloadstatus = downloadstatus;
	}

	public void setDownloadtime(int downloadtime) {
		this.downloadtime = downloadtime;
	}

	public void setEasyGameId(int easyGameId) {
		this.easyGameId = easyGameId;
	}

	public void setGameposition(int gameposition) {
		this.gameposition = gameposition;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

  

    /**
     * Lists only size, status, downloaded amount and time for log output; id, name, url and path
     * are left out. A fresh object, for example, prints its size, downloaded amount and time as 0,
     * next to the default paused status.
     */
    @Override
    public String toString() {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("size : " + size);
        logMsg.append(" downloadstatus : " + downloadstatus);
        logMsg.append(" downloadedsize : " + downloadedsize);
        logMsg.append(" downloadtime : " + downloadtime);
        return logMsg.toString();
    }
}
